package com.meituan.android.mrn.utils;

import android.util.Log;

/**
 * MRN's debug log: the parts of a message joined by spaces, written only while debugEnabled.
 */
public class MRNLogUtils {
    private static final String TAG = "MRN";
    public static volatile boolean debugEnabled;

    public static void log(Object... parts) {
        if (!debugEnabled || parts == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }
}
