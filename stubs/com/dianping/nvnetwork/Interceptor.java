/*
 * Stand-in for the NV network SDK's request interceptor (com.dianping.nvnetwork; the maker's network
 * SDK, not served by any registry): sees each request on its way and the response as an RxJava 1
 * Observable.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public interface Interceptor {

    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
