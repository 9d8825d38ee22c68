/*
 * Stand-in for the Horn remote-config SDK (com.meituan.android.common.horn.HornConfig, its core
 * has no files here). There is no config server here: no config ever arrives, so listeners are
 * not called and every config reads as absent (null), leaving the callers on their defaults.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import java.util.Map;

public class HornConfig {

    public static void init(Context context) {
    }

    public static void register(String type, HornConfigListener listener) {
    }

    public static void register(String type, HornConfigListener listener, Map<String, Object> args) {
    }

    public static String getConfig(String type) {
        return null;
    }
}
