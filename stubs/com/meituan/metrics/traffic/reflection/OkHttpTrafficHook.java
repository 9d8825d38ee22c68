/*
 * Stand-in for the metrics SDK's OkHttp traffic hook (the maker's traffic counter, not served by any
 * registry). Nothing counts traffic here, so installing the hook leaves the client as it is.
 */
package com.meituan.metrics.traffic.reflection;

public class OkHttpTrafficHook {

    public static void install(com.squareup.okhttp.OkHttpClient client) {
    }

    public static void install(okhttp3.OkHttpClient.Builder builder) {
    }

    public static void hook(com.squareup.okhttp.OkHttpClient client) {
    }
}
