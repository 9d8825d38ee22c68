package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;

import java.io.IOException;
import java.util.UUID;

/**
 * 为请求添加lsTraceId
 */
public class TraceIdInterceptor implements r {

    private static final String TRACE_KEY = "lsTraceId";

    @Override
    public b a(r.a chain) throws IOException {
        x.a requestBuilder = chain.a().a();
        // A new random 36-character UUID string is generated on every pass through this
        // interceptor.
        requestBuilder.b(TRACE_KEY, UUID.randomUUID().toString());
        try {
            return chain.a(requestBuilder.a());
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
