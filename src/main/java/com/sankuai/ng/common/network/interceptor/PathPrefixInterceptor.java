/*
 * Prepends a client segment, such as the WIN, ADMIN or CASHIER constant, to the path of every
 * request before passing it on. The segment is fixed when the interceptor is constructed.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * @des 根据不同的客户端添加path前缀
 */
public class PathPrefixInterceptor implements Interceptor {

    public static final String WIN = "win";
    public static final String ADMIN = "admin";
    public static final String CASHIER = "cashier";

    private String prefix;

    public PathPrefixInterceptor(String prefix) {
        this.prefix = prefix;
        // The field is assigned first, but a null or empty prefix still makes the constructor
        // throw, so no instance exists without a usable segment.
        if(StringUtils.isEmpty(prefix)) {
            throw new IllegalArgumentException("flags is null or \"\"");
        }
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl httpUrl = HttpUrl.parse(request.url());

        // Example: prefix "win" and path "/api/order" yield "/win/api/order"; query and host are
        // untouched.
        String path = "/" + prefix + httpUrl.path();

        HttpUrl newUrl = httpUrl.newBuilder()
                .path(path).build();

        return chain.proceed(request.newBuilder().url(newUrl.toString()).build());
    }
}
