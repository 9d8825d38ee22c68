package com.meituan.android.common.holmes;

import android.util.Log;

/**
 * The diagnostics' local log: lines the app hands in, kept in logcat under the tag "Holmes".
 */
public final class HolmesContext {
    private static final String TAG = "Holmes";

    public static void log(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }
}
