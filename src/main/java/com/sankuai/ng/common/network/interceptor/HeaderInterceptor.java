package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;

import java.io.IOException;
import java.util.Map;

/**
 * HttpHeader添加拦截器
 */
public class HeaderInterceptor implements r {

    private NetworkProvider config;

    public HeaderInterceptor(NetworkProvider config) {
        this.config = config;
    }

    @Override
    public b a(r.a chain) throws IOException {

        x.a requestBuilder = chain.a().a();

        // Headers are read from config on every request, so changes apply to the next one.
        Map<String, String> headers = config.getHeaders();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with an empty key or a null value are skipped; empty values are kept.
                if (!StringUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    requestBuilder.b(entry.getKey(), entry.getValue());
                }
            }
        }

        try {
            return chain.a(requestBuilder.a());
        } catch (SecurityException e) {
            // Rethrown as IOException to fit the declared signature, keeping only the message.
            throw new IOException(e.getMessage());
        }
    }
}
