/*
 * Sets an lsTraceId header to a new random UUID on every request, so each call through this
 * interceptor carries its own id. A SecurityException from the chain is rethrown as an IOException
 * with the same message.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;
import java.util.UUID;

/**
 * 为请求添加lsTraceId
 */
public class TraceIdInterceptor implements Interceptor {

    private static final String TRACE_KEY = "lsTraceId";

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.header(TRACE_KEY, UUID.randomUUID().toString());
        try {
            return chain.proceed(requestBuilder.build());
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
