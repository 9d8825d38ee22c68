/*
 * Rewrites each outgoing request so that its scheme, host and, when the provider's base URL gives
 * one, port come from that base URL, while the path and query stay as they were. The rewritten
 * request is then passed down the chain.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.net.URL;

/**
 * @des 请求重定向
 * 按provider的baseUrl替换请求的协议、host和端口
 */
public class BaseUrlInterceptor implements Interceptor {

    private NetworkProvider provider;

    public BaseUrlInterceptor(NetworkProvider provider) {
        this.provider = provider;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl httpUrl = HttpUrl.parse(request.url());

        // The base URL is read again on every request, so a change in the provider takes effect on
        // the next call. A malformed value throws MalformedURLException, which is an IOException,
        // out of intercept.
        URL baseUrl = new URL(provider.getBaseUrl());
        String host = baseUrl.getHost();
        String protocol = baseUrl.getProtocol();
        int port = baseUrl.getPort();

        HttpUrl.Builder builder = httpUrl.newBuilder()
                .scheme(protocol)
                .host(host);
        if (port > 0 && port < 65535) {
            builder.port(baseUrl.getPort());
        }
        HttpUrl newUrl = builder.build();

        return chain.proceed(request.newBuilder().url(newUrl.toString()).build());
    }
}
