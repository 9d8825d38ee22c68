/*
 * Lazily builds one RawCall.Factory backed by an OkHttp client and returns it on every call.
 * Creation is double-checked under the class lock, and the context argument is not used.
 */
package com.meituan.hotel.android.compat.network.nvnetwork;

import android.content.Context;

import com.meituan.metrics.traffic.reflection.OkHttpTrafficHook;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

public class NvNetworkCallFactory {
    private static RawCall.Factory factory;

    public static RawCall.Factory getCallFactory(Context context) {
        if (factory == null) {
            synchronized (NvNetworkCallFactory.class) {
                if (factory == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Installed on the builder before build(), so the traffic hook becomes part of
                    // the built client.
                    OkHttpTrafficHook.install(builder);
                    factory = OkHttpCallFactory.create(builder.build());
                }
            }
        }
        return factory;
    }
}
