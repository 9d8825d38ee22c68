// Stand-in for the ng monitor SDK's CAT reporter (com.sankuai.ng.business.common.monitor.cat), which has no files
// in the tree. There is no monitoring backend in this build: reports go to the Android log.
package com.sankuai.ng.business.common.monitor.cat;

import android.util.Log;

import java.util.List;

public final class CatMonitorManager {
    private static final CatMonitorManager INSTANCE = new CatMonitorManager();
    private final Reporter reporter = new Reporter();

    private CatMonitorManager() {
    }

    public static CatMonitorManager getInstance() {
        return INSTANCE;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static final class Reporter {
        private static final String TAG = "CatMonitor";

        public void report(NetworkMonitorData data) {
            Log.d(TAG, "network " + data.getUrl() + " status=" + data.getStatusCode() + " error=" + data.getErrorCode()
                    + " time=" + data.getResponseTime() + "ms");
        }

        public void reportDns(String host, List<String> addresses) {
            Log.d(TAG, "dns " + host + " " + addresses);
        }
    }
}
