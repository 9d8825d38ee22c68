package com.meituan.android.common.sniffer.report;

import android.util.Log;

/**
 * Reports a failure of the sniffer itself, to logcat only, so it cannot loop back into the sniffer.
 */
public final class SnifferErrorReporter {

    public static void report(String module, String type, Throwable throwable) {
        Log.w("Sniffer", module + "/" + type, throwable);
    }
}
