/*
 * Static entry point of the library. init turns reporting on once, wires up AppContext, the
 * lifecycle helper, the uploader and config, and installs a ReportingSniffer as
 * SnifferDelegate.delegate. The report overloads only fill in defaults and forward to that
 * delegate, skipping the call while it is null. Before init, reports go to the initial reporter
 * set in SnifferDelegate, and getListener returns an empty listener.
 */
package com.meituan.android.common.sniffer;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.meituan.android.common.metricx.helpers.AppLifecycleHelper;
import com.meituan.android.common.sniffer.bean.Constants;

import java.util.Map;

public final class Sniffer {

    /**
     * Set only inside init, under the class lock; returned by getListener only while enabled is
     * true.
     */
    private static SnifferListener listener;

    private static SnifferLegacyListener legacyListener;

    private Context context;

    /**
     * Volatile so that the unlocked check at the top of init sees an init completed on another
     * thread.
     */
    private static volatile boolean initialized = false;

    /**
     * Set at the start of the locked setup in init and never cleared in this class;
     * ReportingSniffer reads it through isEnabled before queueing a report.
     */
    private static volatile boolean enabled = false;

    /**
     * Not volatile, so a value set on one thread may not be seen at once on another.
     */
    private static boolean debug = false;

    private Sniffer() {
    }

    @Deprecated
    public static SnifferLegacyListener getLegacyListener() {
        return legacyListener;
    }

    /**
     * 未启用或未设置监听时返回一个空实现
     *
     * @return 监听对象
     */
    public static SnifferListener getListener() {
        // Returns a new empty instance on every call when disabled or unset, so callers cannot
        // rely on identity across calls.
        if (enabled && listener != null) {
            return listener;
        } else {
            return new SnifferListener() {
            };
        }
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Sniffer.debug = debug;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * 初始化
     *
     * @param context  App Context
     * @param listener 结果回调
     */
    @WorkerThread
    public static void init(Context context, SnifferListener listener) {
        // Fast path without the lock: a null context or a finished init makes the call a no-op, so
        // the first successful listener is kept.
        if (context == null || initialized) {
            return;
        }
        synchronized (Sniffer.class) {
            // enabled without initialized means an earlier call passed the assignment below but
            // threw before finishing, for example on the Application cast; this call then only
            // stores the listener and marks init done, without repeating setup.
            if (enabled) {
                if (!initialized) {
                    Sniffer.listener = listener;
                    initialized = true;
                }
                return;
            }
            enabled = true;
            AppContext.getInstance().init(context);
            Context applicationContext = context.getApplicationContext();
            // The application context must be an Application, otherwise the cast throws
            // ClassCastException and init stops with enabled already true.
            AppLifecycleHelper.getInstance().init((Application) applicationContext);
            Sniffer.listener = listener;
            SnifferUploader.init(context);
            SnifferConfig.init(context);
            // The reporter is installed after the uploader and config are initialized, so reports
            // routed to it find both set up.
            SnifferDelegate.delegate = new ReportingSniffer(AppContext.getInstance().getContext());
            initialized = true;
        }
    }

    // do nothing
    @WorkerThread
    @Deprecated
    public static void initLegacy(Context context, SnifferLegacyListener listener) {
    }

    @Deprecated
    public static void report(@NonNull String module, String type) {
        report(module, type, 1);
    }

    @Deprecated
    public static void report(@NonNull String module, String type, long code) {
        if (SnifferDelegate.delegate != null) {
            // With ReportingSniffer installed, this passes through its module-first overloads and
            // arrives on the not-wrong path with business DEFAULT_BUSINESS, the given module and
            // type, and code as level.
            SnifferDelegate.delegate.report(Constants.DEFAULT_BUSINESS, module, type, code);
        }
    }

    @Deprecated
    public static void report2(@NonNull String module, String type) {
        report(module, type, (String) null);
    }

    @Deprecated
    public static void report(@NonNull String module, String type, String describe) {
        report(module, type, describe, null, new Object[0]);
    }

    @Deprecated
    public static void report(@NonNull String module, String type, String format, String extra, Object... args) {
        if (SnifferDelegate.delegate != null) {
            // format goes to the delegate as describe, with DEFAULT_BUSINESS as business.
            SnifferDelegate.delegate.report(Constants.DEFAULT_BUSINESS, module, type, format, extra);
        }
    }

    public static void report2(@NonNull String module, @NonNull String type, String describe) {

        report(module, type, describe, null);
    }

    public static void report(@NonNull String module, @NonNull String type, String describe, String extra) {

        Map<String, String> customFieldMap = null;
        // Level defaults to 1; the int literal picks the overload with a long level.
        report(module, type, describe, extra, 1, customFieldMap);
    }

    public static void report(@NonNull String module, @NonNull String type, String describe, String extra, Map<String, String> customFieldMap) {

        report(module, type, describe, extra, 1, customFieldMap);
    }

    public static void report(@NonNull String module, @NonNull String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        // Resolves to the seven-argument business overload below, so module fills the business
        // slot, type the module slot and the empty string the type slot, while describe stays
        // describe.
        report(module, type, "", describe, extra, level, customFieldMap);
    }

    // 支持自定义业务线
    public static void report(@NonNull String business, @NonNull String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        if (SnifferDelegate.delegate != null) {
            // On a ReportingSniffer delegate this signature has no describe slot: the third value
            // becomes pageName, the fourth becomes type, and the report is not wrong.
            SnifferDelegate.delegate.report(business, module, type, describe, extra, level, customFieldMap);
        }
    }

    public static void report(@NonNull String business, @NonNull String module, String type, String describe, String extra) {
        // The int is widened to long and selects the six-argument business overload with a level.
        int level = 1;
        report(business, module, type, describe, extra, level);
    }

    public static void report(@NonNull String business, @NonNull String module, String type, String describe, String extra, long level) {
        Map<String, String> customFieldMap = null;
        report2(business, module, type, describe, extra, level, customFieldMap);
    }

    public static void report(@NonNull String business, @NonNull String module, String type, String describe, String extra, Map<String, String> customFieldMap) {
        long level = 1;
        report2(business, module, type, describe, extra, level, customFieldMap);
    }

    public static void report2(@NonNull String business, @NonNull String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        String pageName = "";
        // On a ReportingSniffer delegate, the eight-argument report reached here is the wrong =
        // true path.
        report(business, module, pageName, type, describe, extra, level, customFieldMap);
    }

    public static void report(@NonNull String business, @NonNull String module, String pageName, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        if (SnifferDelegate.delegate != null) {
            SnifferDelegate.delegate.report(business, module, pageName, type, describe, extra, level, customFieldMap);
        }
    }
}
