/*
 * Copies the headers from the NetworkProvider onto each request. Entries with an empty name or a
 * null value are skipped, but an empty string value is still sent. The map is fetched from config
 * on every call. A SecurityException from further down the chain is rethrown as an IOException
 * with the same message, so callers handle it as an I/O failure.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;
import java.util.Map;

/**
 * HttpHeader添加拦截器
 */
public class HeaderInterceptor implements Interceptor {

    private NetworkProvider config;

    public HeaderInterceptor(NetworkProvider config) {
        this.config = config;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request.Builder requestBuilder = chain.request().newBuilder();

        Map<String, String> headers = config.getHeaders();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!StringUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
        }

        try {
            return chain.proceed(requestBuilder.build());
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
