/*
 * Implements an idempotent two-level lifecycle, started and resumed, behind synchronized start,
 * stop, pause and resume. The onStart, onResume, onPause and onStop hooks are called only on real
 * state changes. start runs onStart and then resume, so a fresh start ends in the running state.
 * stop pauses first, then clears started and calls onStop.
 */
package com.meituan.android.mrn.logCollector;

import android.support.annotation.CallSuper;

public abstract class BaseLogCollector implements LogCollectorLifecycle {
    private boolean resumed = false;
    private boolean started = false;

    private ErrorHandler errorHandler = new DefaultErrorHandler();

    @Override
    @CallSuper
    public synchronized void start() {
        if (!started) {
            started = true;
            onStart();
            resume();
        }
    }

    @Override
    @CallSuper
    public synchronized void stop() {
        if (started) {
            // A failure in pause or onPause goes to reportError instead of propagating, so started
            // is still cleared and onStop still runs.
            try {
                pause();
            } catch (Throwable err) {
                reportError(err);
            }
            started = false;
            onStop();
        }
    }

    @Override
    @CallSuper
    public synchronized void pause() {
        if (resumed) {
            resumed = false;
            onPause();
        }
    }

    @Override
    @CallSuper
    public synchronized void resume() {
        // Requires started, so a resume before start or after stop does nothing.
        if (started && !resumed) {
            resumed = true;
            onResume();
        }
    }

    @Override
    @CallSuper
    public boolean isRunning() {
        return started && resumed;
    }

    @Override
    @CallSuper
    public boolean isStarted() {
        return started;
    }

    @CallSuper
    protected void reportError(Throwable err) {
        if (errorHandler != null) {
            errorHandler.handleError(err);
        }
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        // A null handler is ignored and the previous one is kept. The default handler prints the
        // stack trace.
        if (errorHandler != null) {
            this.errorHandler = errorHandler;
        }
    }

    /* Override begin */

    @CallSuper
    protected void onStart() {
    }

    @CallSuper
    protected void onPause() {
    }

    @CallSuper
    protected void onResume() {
    }

    @CallSuper
    protected void onStop() {
    }

    /* Override end */

    private static class DefaultErrorHandler implements ErrorHandler {
        @Override
        public void handleError(Throwable t) {
            t.printStackTrace();
        }
    }

    public interface ErrorHandler {

        void handleError(Throwable err);
    }
}
