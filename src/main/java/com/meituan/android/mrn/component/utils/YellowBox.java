package com.meituan.android.mrn.component.utils;

import android.content.Context;
import android.util.Log;

/**
 * Warnings of MRN's components to their users (deprecations and the like), written to the log.
 */
public class YellowBox {
    private static final String TAG = "MRNYellowBox";

    public static void showWarning(Context context, String message) {
        Log.w(TAG, message);
    }
}
