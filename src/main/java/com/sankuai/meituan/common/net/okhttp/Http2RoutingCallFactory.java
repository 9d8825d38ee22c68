/*
 * Builds two OkHttpCallFactory delegates from the given client, each with its own protocol list
 * and a null Proxy. Each call is routed to the delegate whose list includes HTTP_2 when the
 * request URL starts with any prefix set through setHttp2Urls, and to the other delegate
 * otherwise. The prefix array is static, so one setHttp2Urls call affects every instance at once.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.text.TextUtils;

import com.sankuai.ng.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据配置分流到http2.0的RawCall
 * 参照{@link com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory}
 */
public class Http2RoutingCallFactory extends OkHttpCallFactory {

    public static final String useHttp2Key = "useHttp2";
    //需要支持http2.0的domain
    private static String[] http2Urls = null;

    public static Http2RoutingCallFactory create(OkHttpClient okHttpClient) {
        return new Http2RoutingCallFactory(okHttpClient);
    }

    /**
     * 需要使用http2.0的domain，以逗号分隔
     */
    public static void setHttp2Urls(String urls) {
        // Null or empty input turns HTTP/2 routing off. Otherwise entries are split on commas
        // without trimming, and an interior empty entry, as in "a,,b", is kept and matches every
        // URL.
        if (TextUtils.isEmpty(urls)) {
            http2Urls = null;
        } else {
            try {
                http2Urls = urls.split(",");
            }catch (Exception e) {
                http2Urls = null;
            }

        }
    }

    private OkHttpCallFactory defaultCallFactory;

    private OkHttpCallFactory http2CallFactory;

    private Http2RoutingCallFactory(OkHttpClient okHttpClient) {
        // A null client is rejected before either delegate is built.
        if (okHttpClient == null) {
            throw new NullPointerException("client == null");
        }
        List<Protocol> defaultProtocol = new ArrayList<>();
        defaultProtocol.add(Protocol.HTTP_1_1);
        defaultProtocol.add(Protocol.SPDY_3);
        defaultCallFactory
                = OkHttpCallFactory.create(okHttpClient.y()
                        .a(defaultProtocol)
                        .a((Proxy) null)
        );

        List<Protocol> http2Protocol = new ArrayList<>();
        http2Protocol.add(Protocol.HTTP_1_1);
        http2Protocol.add(Protocol.SPDY_3);
        http2Protocol.add(Protocol.HTTP_2);
        http2CallFactory
                = OkHttpCallFactory.create(okHttpClient.y()
                        .a(http2Protocol)
                        .a((Proxy) null)
        );

    }

    @Override
    public RawCall get(Request request) {

        return shouldUseHttp2(request) ? http2CallFactory.get(request): defaultCallFactory.get(request);

    }

    private static boolean shouldUseHttp2(Request request) {
        boolean useHttp2 = false;
        // The static array is copied into a local once, so the loop keeps working on one array
        // even if setHttp2Urls replaces it meanwhile.
        String[] urls = http2Urls;
        if (urls != null && urls.length > 0 && !TextUtils.isEmpty(request.url())) {
            for (String url : urls) {
                // The first matching prefix returns true. useHttp2 is never set, so no match
                // returns false.
                if (request.url().startsWith(url)) {
                    return true;
                }
            }
        }
        return useHttp2;
    }
}
