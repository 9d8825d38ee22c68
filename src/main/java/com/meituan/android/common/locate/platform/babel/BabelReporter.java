/*
 * Creates one process-wide reporter on first use and initializes BabelLogger with the first
 * context given. Each report is then forwarded as a log entry tagged with its report id and
 * carrying the given map as optional data.
 */
package com.meituan.android.common.locate.platform.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import java.util.concurrent.ConcurrentHashMap;

public class BabelReporter {

    private static final String BABEL_TOKEN = "YOUR_BABEL_TOKEN";

    private BabelReporter() {

    }

    private static volatile BabelReporter instance;

    public static BabelReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (BabelReporter.class) {
                if (instance == null) {
                    instance = new BabelReporter();
                    com.meituan.android.common.babel.BabelLogger.init(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; PerfTimer calls this and skips its report when
     * it is null.
     */
    public static BabelReporter getExistingInstance() {
        return instance;
    }

    public void report(String reportId, ConcurrentHashMap lcTakenTime) {
        com.meituan.android.common.babel.BabelLogger.log(new Log.Builder(reportId).tag(reportId).optional(lcTakenTime).token(BABEL_TOKEN).build());
    }
}
