/*
 * Stand-in for the NV network SDK's Rx interceptor (com.dianping.nvnetwork; the maker's network SDK,
 * not served by any registry): same contract as Interceptor, registered on the Rx call path.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public interface RxInterceptor {

    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
