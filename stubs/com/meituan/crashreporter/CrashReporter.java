/*
 * Stand-in for the crash reporter SDK (com.meituan.crashreporter.CrashReporter, no files here):
 * catches uncaught exceptions of every thread, builds a report (thread, stack, the app's crash
 * info), writes it to logcat under the tag "CrashReporter", tells the report listener, then hands
 * the crash on to the handler that was installed before.
 */
package com.meituan.crashreporter;

import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();
    private static volatile CrashReportListener reportListener;

    private volatile boolean debug;
    private volatile CrashInfoCallback crashInfoCallback;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public static void setReportListener(CrashReportListener listener) {
        reportListener = listener;
    }

    /**
     * @param metricsConfig the app's metrics environment the real SDK reads uuid and token from
     */
    public synchronized CrashReporter init(Application application, Object metricsConfig) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    public CrashReporter setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public CrashReporter setCrashInfoCallback(CrashInfoCallback callback) {
        this.crashInfoCallback = callback;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        report(thread, throwable);
        Thread.UncaughtExceptionHandler previous = previousHandler;
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    private void report(Thread thread, Throwable throwable) {
        CrashReportListener listener = reportListener;
        try {
            JSONObject report = new JSONObject();
            report.put("thread", thread.getName());
            report.put("crash", Log.getStackTraceString(throwable));
            report.put("ts", System.currentTimeMillis());
            CrashInfoCallback callback = crashInfoCallback;
            if (callback != null) {
                Map<String, Object> info = callback.getCrashInfo(thread.getName(), debug);
                if (info != null) {
                    report.put("option", new JSONObject(info));
                }
            }
            Log.e(TAG, report.toString());
            if (listener != null) {
                listener.onSuccess(report);
            }
        } catch (JSONException | RuntimeException e) {
            Log.w(TAG, e);
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
