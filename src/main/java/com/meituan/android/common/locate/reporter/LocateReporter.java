/*
 * Holds process-wide reporting settings (report URL, batch size, retry count) in static fields
 * that the static setters overwrite, and hands out a single lazily created instance through
 * getInstance.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class LocateReporter {
    private static LocateReporter instance;
    private static String reportUrl = "";
    private static int batchSize = 2;
    private static int retryCount = 2;


    public static synchronized void init(Context context, String reportUrl, OkHttpClient httpClient, int innerPoolSize) {
    }

    private LocateReporter(Context context, String reportUrl, OkHttpClient httpClient, int innerPoolSize) {

    }

    private LocateReporter() {
    }

    public static LocateReporter getInstance() {
        if (instance == null) {
            synchronized (LocateReporter.class) {
                if (instance == null) {
                    instance = new LocateReporter();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static void setReportUrl(String reportUrl) {
        // A null or empty URL is ignored, so the previously stored value stays in place.
        if (!TextUtils.isEmpty(reportUrl)) {
            LocateReporter.reportUrl = reportUrl;
        }
    }

    public static void setBatchSize(int size) {
        // Only zero is rejected here; a negative value is still stored, for example
        // setBatchSize(-1) leaves batchSize at -1.
        if (size != 0) {
            batchSize = size;
        }
    }

    public static void setRetryCount(int count) {
        if (count != 0) {
            retryCount = count;
        }
    }
}
