package com.meituan.epassport.base.network.interceptor;

import android.text.TextUtils;

import com.meituan.epassport.base.AppEnvironment;
import com.meituan.epassport.base.SessionManager;
import com.meituan.epassport.base.network.NetworkConfig;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Sends each request to the configured server (NetworkConfig's custom URL, else its scheme and
 * host) and adds the common parameters of the session as headers.
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().url(rewriteUrl(request.url()));
        AppEnvironment session = SessionManager.INSTANCE.getSession();
        if (session != null) {
            addHeader(builder, "appKey", session.getAppKey());
            addHeader(builder, "uuid", session.getUuid());
            addHeader(builder, "platform", String.valueOf(session.getPlatform()));
            addHeader(builder, "partType", String.valueOf(session.getPartType()));
            addHeader(builder, "version", session.getAppVersion());
            addHeader(builder, "language", session.getLanguage());
        }
        return chain.proceed(builder.build());
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }

    private static String rewriteUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        String pathAndQuery = httpUrl.encodedPath()
                + (TextUtils.isEmpty(httpUrl.encodedQuery()) ? "" : "?" + httpUrl.encodedQuery());
        String customUrl = NetworkConfig.INSTANCE.getCustomUrl();
        if (!TextUtils.isEmpty(customUrl)) {
            return (customUrl.endsWith("/") ? customUrl.substring(0, customUrl.length() - 1) : customUrl) + pathAndQuery;
        }
        return NetworkConfig.INSTANCE.getScheme() + "://" + NetworkConfig.INSTANCE.getHost() + pathAndQuery;
    }
}
