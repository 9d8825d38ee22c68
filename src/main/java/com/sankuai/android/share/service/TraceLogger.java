package com.sankuai.android.share.service;

import android.util.Log;

import com.meituan.android.nom.lyingkit.LyingkitTraceBody;

/**
 * Logs a step of a share service call with its result code ("0" success, "1" failure).
 */
public class TraceLogger {

    private static final String TAG = "ShareTrace";

    public static void log(LyingkitTraceBody traceBody, String code, String msg) {
        Log.d(TAG, "[" + code + "] " + msg + (traceBody != null ? " " + traceBody.getLog() : ""));
    }
}
