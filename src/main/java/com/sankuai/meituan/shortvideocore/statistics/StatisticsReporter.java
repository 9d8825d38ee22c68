package com.sankuai.meituan.shortvideocore.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Trace log of the short-video player and its pages.
 */
public class StatisticsReporter {

    private static final String TAG = "ShortVideo";

    public static void report(Context context, String message) {
        Log.d(TAG, message);
    }
}
