package com.meituan.android.mrn.logCollector;

import android.content.Context;

import java.io.File;

/**
 * A log source that fetches a whole log file once: on start, uploadLogs runs on its own thread.
 */
public abstract class ContextFileCollector extends ContextLogCollector {

    public ContextFileCollector(Context context, File file) {
        super(context, file);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        }, "mrn-log-file").start();
    }

    protected void collect() {
        try {
            uploadLogs();
        } catch (Throwable e) {
            reportError(e);
        }
    }

    protected abstract void uploadLogs();
}
