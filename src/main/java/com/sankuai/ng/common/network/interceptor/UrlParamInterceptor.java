/*
 * Adds the common query parameters from the NetworkProvider to the URL of each request and passes
 * the rebuilt request on. The map is fetched from config on every call, and a null map adds
 * nothing.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;
import java.util.Map;

/**
 * HttpUrl添加参数拦截器
 */
public class UrlParamInterceptor implements Interceptor {

    private NetworkProvider config;

    public UrlParamInterceptor(NetworkProvider config) {
        this.config = config;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        HttpUrl.Builder urlBuilder = HttpUrl.parse(chain
                .request()
                .url())
                .newBuilder();

        Map<String, String> commonParams = config.getCommonParams();
        //注入公共参数
        if (commonParams != null) {
            // Entries with an empty name or a null value are skipped, but an empty string value is
            // still added. Parameters go in the map's iteration order.
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                if (!StringUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        Request requestWithParams = chain
                .request()
                .newBuilder()
                .url(urlBuilder.build().toString())
                .build();

        // A SecurityException from the chain becomes an IOException with the same message, so
        // callers handle it as an I/O failure.
        try {
            return chain.proceed(requestWithParams);
        } catch (SecurityException e) {
            throw new IOException(e.getMessage());
        }
    }
}
