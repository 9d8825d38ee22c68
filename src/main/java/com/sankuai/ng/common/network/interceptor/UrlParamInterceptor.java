package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.q;
import com.sankuai.ng.retrofit2.r;
import com.sankuai.ng.retrofit2.raw.b;
import com.sankuai.ng.retrofit2.x;

import java.io.IOException;
import java.util.Map;

/**
 * HttpUrl添加参数拦截器
 */
public class UrlParamInterceptor implements r {

    private NetworkProvider config;

    public UrlParamInterceptor(NetworkProvider config) {
        this.config = config;
    }

    @Override
    public b a(r.a chain) throws IOException {

        q.a urlBuilder = q.c(chain
                .a()
                .b())
                .u();

        // Params are read from config on every request, so changes take effect on the next one.
        Map<String, String> commonParams = config.getCommonParams();
        //注入公共参数
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                // Entries with an empty key or a null value are skipped; empty values are still
                // added.
                if (!StringUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    urlBuilder.a(entry.getKey(), entry.getValue());
                }
            }
        }

        x requestBuilder = chain
                .a()
                .a()
                .a(urlBuilder.c().toString())
                .a();

        try {
            return chain.a(requestBuilder);
        } catch (SecurityException e) {
            // Rethrown as IOException to fit the declared signature, keeping only the message.
            throw new IOException(e.getMessage());
        }
    }
}
