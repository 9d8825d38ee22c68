package com.sankuai.erp.mstore.business.push.net;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Rewrites every outgoing request so that scheme and host come from the provider's base URL at
 * call time, while the encoded path and query come from the original request.
 */
public class BaseUrlInterceptor implements Interceptor {

    NetworkProvider hostProvider;

    public BaseUrlInterceptor(NetworkProvider hostProvider) {
        this.hostProvider = hostProvider;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        // Strips the leading "/", so the base URL must end with "/". For example, a base ending in
        // "/api/" plus path "/v1/list" gives ".../api/v1/list".
        String path = httpUrl.encodedPath().replaceFirst("/", "");
        String url = hostProvider.getBaseUrl() + path;
        int queryStart = request.url().indexOf('?');
        if (queryStart >= 0) {
            url += request.url().substring(queryStart);
        }
        Request newRequest = request.newBuilder().url(url).build();
        return chain.proceed(newRequest);
    }

}
