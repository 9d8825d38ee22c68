/*
 * Adds a Connection: close header to every request before passing it down the chain, asking that
 * the connection not be kept open after the call.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;

/**
 * 添加Header:"Connection":"close"
 */
public final class ConnectionCloseInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("Connection", "close");
        return chain.proceed(requestBuilder.build());
    }
}
