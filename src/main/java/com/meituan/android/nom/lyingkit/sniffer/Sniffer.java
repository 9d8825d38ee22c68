package com.meituan.android.nom.lyingkit.sniffer;

import android.util.Log;

/**
 * Lyingkit's health reports: failures (bad alias, missing service or method) and successes, to
 * the log.
 */
public class Sniffer {
    private static final String TAG = "LyingkitSniffer";

    public static void report(String code, String message) {
        Log.w(TAG, code + ": " + message);
    }

    public static void report(String code, String message, SnifferEvent event) {
        Log.w(TAG, code + ": " + message + " (" + event + ")");
    }

    public static void track(String code, String message) {
        Log.d(TAG, code + ": " + message);
    }
}
