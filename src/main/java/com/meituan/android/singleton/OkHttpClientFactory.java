package com.meituan.android.singleton;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * One OkHttp client per name, each set up by HttpUtils (protocols, logging, https upgrade and
 * pinning as CommonFlags say).
 */
public class OkHttpClientFactory {
    private static final Map<String, OkHttpClient> CLIENTS = new HashMap<>();

    public static OkHttpClient getDefault() {
        return getNamed("default");
    }

    public static OkHttpClient getAnalyser() {
        return getNamed("analyser");
    }

    public static OkHttpClient getUuid() {
        return getNamed("uuid");
    }

    public static synchronized OkHttpClient getNamed(String name) {
        OkHttpClient client = CLIENTS.get(name);
        if (client == null) {
            client = new OkHttpClient();
            HttpUtils.setProtocols(client);
            HttpUtils.addLoggingInterceptor(client);
            HttpUtils.addHttpsUpgradeInterceptor(client, AppContextHolder.getContext());
            HttpUtils.addCertificatePinner(client);
            CLIENTS.put(name, client);
        }
        return client;
    }
}
