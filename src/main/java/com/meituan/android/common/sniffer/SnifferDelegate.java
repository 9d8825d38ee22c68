/*
 * Process-wide singleton that implements SnifferReporter by filling defaults and forwarding each
 * overload to the static delegate field. That field starts as a DefaultSniffer, and Sniffer.init
 * replaces it with a ReportingSniffer, so calls made through getReporter or getService change
 * behavior once init has run. init separately sets up AppContext and BabelLogger for the process.
 */
package com.meituan.android.common.sniffer;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;

import java.util.Map;

public final class SnifferDelegate implements SnifferReporter {
    private static final String APP_KEY = "YOUR_BABEL_APP_KEY";
    private static final String MODULE_NAME = "sniffer";
    private static final SnifferDelegate INSTANCE = new SnifferDelegate();
    private static volatile boolean initialized = false;
    /**
     * Volatile so that a reporter installed by Sniffer.init on one thread is seen by report calls
     * on others; package-private so Sniffer can assign it.
     */
    static volatile SnifferReporter delegate = new DefaultSniffer();

    private SnifferDelegate() {
    }

    /**
     * getService and getReporter return the same instance under two types.
     */
    public static SnifferService getService() {
        return INSTANCE;
    }

    public static SnifferReporter getReporter() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Calls made after the flag is set return immediately, so only the first context is used.
        if (initialized) {
            return;
        }
        initialized = true;
        // context must be non-null because it is dereferenced here; when getApplicationContext
        // returns null, the given context is used as is.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        AppContext.getInstance().init(context);
        BabelLogger.init(context, MODULE_NAME, APP_KEY);
    }

    @Override
    public void report(String module, String type, String describe) {
        // The module-first overloads fill null extra and level 1 and end in the seven-argument
        // report, where module takes the business position, type the module position and an empty
        // string the type position.
        report(module, type, describe, null);
    }

    @Override
    public void report(String module, String type, String describe, String extra) {
        report(module, type, describe, extra, 1);
    }

    @Override
    public void report(String module, String type, String describe, long level) {
        report(module, type, describe, null, level);
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level) {
        report(module, type, describe, extra, level, null);
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        report(module, type, "", describe, extra, level, customFieldMap);
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        // A null delegate silently drops the report.
        if (delegate != null) {
            delegate.report(business, module, type, describe, extra, level, customFieldMap);
        }
    }

    @Override
    public void report2(String module, String type, String describe) {
        // The report2 overloads fill nulls and level 1 and reach the eight-argument report with an
        // empty pageName, moving module to business, type to module, describe to type and extra to
        // describe.
        report2(module, type, describe, null);
    }

    @Override
    public void report2(String module, String type, String describe, String extra) {
        report(module, type, describe, extra, null);
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra) {
        report(business, module, type, describe, extra, 1);
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra, long level) {
        report2(business, module, type, describe, extra, level, null);
    }

    @Override
    public void report2(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        report(business, module, "", type, describe, extra, level, customFieldMap);
    }

    @Override
    public void report(String business, String module, String pageName, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        if (delegate != null) {
            delegate.report(business, module, pageName, type, describe, extra, level, customFieldMap);
        }
    }
}
