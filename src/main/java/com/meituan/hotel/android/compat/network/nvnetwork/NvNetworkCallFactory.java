package com.meituan.hotel.android.compat.network.nvnetwork;

import android.content.Context;

import com.meituan.metrics.traffic.reflection.b;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;

public class NvNetworkCallFactory {
    private static RawCall.Factory factory;

    /**
     * Builds one OkHttp-backed factory on first use and ignores the context. Later calls return
     * the same factory.
     */
    public static RawCall.Factory getCallFactory(Context context) {
        if (factory == null) {
            synchronized (NvNetworkCallFactory.class) {
                if (factory == null) {
                    OkHttpClient client = new OkHttpClient();
                    b.a(client);
                    factory = OkHttpCallFactory.create(client);
                }
            }
        }
        return factory;
    }
}
