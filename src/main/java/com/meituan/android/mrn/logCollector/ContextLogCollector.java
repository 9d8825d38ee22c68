/*
 * Supplies the context, Application and log file that the activity-aware collector and the hook
 * and path interfaces ask for. The context is held weakly, so getApplication returns null once the
 * context is collected. Otherwise getApplication casts the application context, reports any cast
 * failure through reportError and returns null in that case.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Application;
import android.content.Context;
import android.support.annotation.CallSuper;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class ContextLogCollector extends ActivityAwareLogCollector implements LogCollectorHook, LogPathProvider {
    private WeakReference<Context> contextRef;
    private File logFile;

    public ContextLogCollector(Context context, File file) {
        contextRef = new WeakReference<>(context);
        logFile = file;
    }

    protected Context getContext() {
        return contextRef.get();
    }

    @Override
    protected Application getApplication() {
        Context context = getContext();
        if (context != null) {
            try {
                return (Application) context.getApplicationContext();
            } catch (Throwable throwable) {
                reportError(throwable);
            }
        }
        return null;
    }

    @CallSuper
    @Override
    public Object getLogFileAsObject() {
        return getFile();
    }

    /**
     * Returns the same file as getLogFileAsObject, both coming from getFile, unless a subclass
     * overrides one of them.
     */
    protected File getStoredFile() {
        return getFile();
    }

    @CallSuper
    public File getFile() {
        return logFile;
    }

    /**
     * No paths are provided here: getLogPaths returns null unless a subclass overrides it.
     */
    @Override
    public String[] getLogPaths() {
        return null;
    }
}
