package com.sankuai.ng.retrofit2;

import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Sees each request on its way to the call factory and may change the request or the response.
 */
public interface Interceptor {

    RawResponse intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        RawResponse proceed(Request request) throws IOException;
    }
}
