package com.sankuai.android.share.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "share";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
