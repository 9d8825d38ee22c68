package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;

import java.io.IOException;

/**
 * 添加Header:"Connection":"close"
 */
public final class ConnectionCloseInterceptor implements r {

    @Override
    public b a(r.a chain) throws IOException {
        x.a requestBuilder = chain.a().a();
        requestBuilder.a("Connection", "close");
        // Unlike the sibling interceptors, this does not wrap a SecurityException into an
        // IOException.
        return chain.a(requestBuilder.a());
    }
}
