package com.meituan.android.upgrade.report;

import android.util.Log;

import java.util.Map;

/**
 * Reports upgrade events (dialog shown, confirmed, ...) to the log.
 */
public class UpgradeReporter {
    private static final String TAG = "UpgradeReporter";
    private static final UpgradeReporter INSTANCE = new UpgradeReporter();

    public static UpgradeReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, Long value, Map<String, Object> map) {
        Log.i(TAG, event + " value=" + value + " " + map);
    }
}
