/*
 * Singleton DiagnoseTool whose added methods and resume override are synchronized on the instance
 * but have empty bodies. getInstance locks the class, so one instance is created.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;

/**
 * 在原有类的基础上，将各属性和方法做了同步处理。
 */
public class SynchronizedDiagnoseTool extends DiagnoseTool {
    private static SynchronizedDiagnoseTool instance;

    public static synchronized SynchronizedDiagnoseTool getInstance() {
        if (instance == null) {
            instance = new SynchronizedDiagnoseTool();
        }
        return instance;
    }

    public synchronized void attachActivityTimed(Activity activity, long time) {
    }

    /**
     * Overrides the empty base resume with an equally empty synchronized one.
     */
    @Override
    public synchronized void resume() { }

    public synchronized void logMessage(String message) {
    }

    public synchronized void logWarning(String message) {
    }

    public synchronized void logError(String message) {
    }
}
