package com.meituan.epassport.base.utils;

import android.util.Log;

/**
 * The SDK's log; info lines only when debugEnabled.
 */
public class LogUtils2 {

    public static boolean debugEnabled;

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
