/*
 * Lazily created singleton that forwards posts, delayed posts and removals of Runnables to a
 * Handler bound to the main Looper, so those Runnables run on the main thread.
 */
package com.meituan.android.common.sniffer.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Description: 主线程 handler
 *
 */
@Deprecated
public class MainHandler {
    private MainHandler() {
    }

    public static MainHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        public static MainHandler INSTANCE = new MainHandler();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 延迟任务
     */
    public void postDelayed(Runnable r, long delayMs) {
        mainHandler.postDelayed(r, delayMs);
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    public void remove(Runnable r) {
        mainHandler.removeCallbacks(r);
    }
}
