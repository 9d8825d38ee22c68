package com.meituan.android.singleton;

import com.sankuai.ng.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The app's named raw call factories, made on first use: "oknv" (OkHttp, or the NV network where
 * one is given) and "okhttp" (OkHttp only); any other name is an OkHttp one too.
 */
public class CallFactoryProvider {
    private static final Map<String, RawCall.Factory> FACTORIES = new HashMap<>();

    public static synchronized RawCall.Factory get(String name) {
        RawCall.Factory factory = FACTORIES.get(name);
        if (factory == null) {
            OkHttpClient client = new OkHttpClient();
            factory = "oknv".equals(name) ? Ok3NvCallFactory.create(client, null) : OkHttpCallFactory.create(client);
            FACTORIES.put(name, factory);
        }
        return factory;
    }
}
