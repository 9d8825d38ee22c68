/*
 * Keeps four lazily created HttpClient adapters, each an OkApacheClient wrapping a different
 * OkHttpClient from OkHttpClientFactory, and maps a string key to one of them. Each client is
 * built on its first request under its own LazyValue lock and reused after that.
 */
package com.meituan.android.singleton;

import com.squareup.okhttp.apache.OkApacheClient;

import org.apache.http.client.HttpClient;

public class HttpClientProvider {
    public static final String KEY_DEFAULT = "default";
    public static final String KEY_ANALYSER = "analyser";
    public static final String KEY_UUID = "uuid";

    /**
     * Reached through getDefaultClient() or a null key; it wraps OkHttpClientFactory.getDefault().
     */
    private static final LazyValue<HttpClient> clientDefault = new LazyValue<HttpClient>() {
        @Override
        protected HttpClient create() {
            return createClient();
        }

        protected HttpClient createClient() {
            return new OkApacheClient(OkHttpClientFactory.getDefault());
        }
    };

    /**
     * Served for KEY_DEFAULT, not for getDefaultClient(), so the two default-looking entry points
     * return different clients.
     */
    private static final LazyValue<HttpClient> clientOkDefault = new LazyValue<HttpClient>() {
        @Override
        protected HttpClient create() {
            return createClient();
        }

        protected HttpClient createClient() {
            return new OkApacheClient(OkHttpClientFactory.getNamed("okdefault"));
        }
    };

    private static final LazyValue<HttpClient> clientAnalyser = new LazyValue<HttpClient>() {
        @Override
        protected HttpClient create() {
            return createClient();
        }

        protected HttpClient createClient() {
            return new OkApacheClient(OkHttpClientFactory.getAnalyser());
        }
    };

    private static final LazyValue<HttpClient> clientUuid = new LazyValue<HttpClient>() {
        @Override
        protected HttpClient create() {
            return createClient();
        }

        protected HttpClient createClient() {
            return new OkApacheClient(OkHttpClientFactory.getUuid());
        }
    };

    public static HttpClient getDefaultClient() {
        return clientDefault.get();
    }

    /**
     * A null key gives getDefaultClient(), while "default" gives the okdefault client; any other
     * unrecognised key throws IllegalArgumentException. Example: getClient("uuid") builds the uuid
     * client once, and every later call returns that same instance.
     */
    public static HttpClient getClient(String key) {
        if (key == null) {
            return getDefaultClient();
        } else if (key.equals(KEY_DEFAULT)) {
            return clientOkDefault.get();
        } else if (key.equals(KEY_ANALYSER)) {
            return clientAnalyser.get();
        } else if (key.equals(KEY_UUID)) {
            return clientUuid.get();
        } else {
            throw new IllegalArgumentException("key:" + key + "not supported");
        }
    }
}
