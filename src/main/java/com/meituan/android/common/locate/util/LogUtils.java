package com.meituan.android.common.locate.util;

import android.util.Log;

/**
 * Logging of the locate SDK, to logcat under one tag.
 */
public class LogUtils {
    private static final String TAG = "Locate";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void log(Class<?> clazz, Throwable t) {
        Log.w(TAG, clazz.getSimpleName(), t);
    }
}
