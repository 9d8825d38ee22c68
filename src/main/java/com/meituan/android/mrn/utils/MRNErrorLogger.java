package com.meituan.android.mrn.utils;

import android.util.Log;

/**
 * MRN's error log: where an error happened, and the error.
 */
public class MRNErrorLogger {
    private static final String TAG = "MRN";

    public static void log(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
