/*
 * Upgrades plain requests for the host api.example to HTTPS and passes every other request through
 * as is.
 */
package com.sankuai.meituan.common.net.okhttp;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpsUpgradeInterceptor implements com.squareup.okhttp.Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        if (origin.url().getHost().equals("api.example") && !origin.uri().getScheme().equals("https")) {
            String upgradeUrl = chain.request().urlString().replaceFirst("http", "https");
            origin = origin.newBuilder().url(upgradeUrl).build();
        }
        return chain.proceed(origin);
    }
}
