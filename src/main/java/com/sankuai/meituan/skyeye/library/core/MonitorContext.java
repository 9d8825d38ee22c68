package com.sankuai.meituan.skyeye.library.core;

import android.util.Log;

import java.util.Map;

/**
 * Entry of the business monitor: success and failure events of a business module, with their tags.
 */
public class MonitorContext {

    private static final String TAG = "skyeye";

    public static void reportSuccess(String biz, String module, String type, Map tags) {
        report(biz, module, type, tags);
    }

    public static void reportFailure(String biz, String module, String type, String description, Map tags) {
        report(biz, module, type, description, tags);
    }

    public static void report(String biz, String module, String type, Map tags) {
        Log.i(TAG, biz + "/" + module + "/" + type + " " + tags);
    }

    public static void report(String biz, String module, String type, String description, Map tags) {
        Log.w(TAG, biz + "/" + module + "/" + type + " " + description + " " + tags);
    }
}
