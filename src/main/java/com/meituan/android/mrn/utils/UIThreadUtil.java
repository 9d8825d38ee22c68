package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 用于在主线程和非主线程之间充当桥梁功能
 */
public class UIThreadUtil {

    /**
     * Bound to the main looper when the class loads, so this class can first be used from any
     * thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isOnMainThread(){
        return Looper.getMainLooper().getThread()==Thread.currentThread();
    }

    /**
     * Runs the specified action on the UI thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns. On other
        // threads it is queued.
        if(isOnMainThread()){
            MRNLogUtils.log("[UIThreadUtil@runOnUiThread]", "on ui thread");
            runnable.run();
        }else{
            MRNLogUtils.log("[UIThreadUtil@runOnUiThread]", "not on ui thread");
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * Runs the specified action on the UI thread with the given delay.
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // Always queued, even from the main thread and with zero delay.
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Remove runnable callback if exists in UI thread queue
     */
    public static void removeFromUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes only queued posts of this same instance. A runnable that is already running is
        // not affected.
        UI_HANDLER.removeCallbacks(runnable);
    }
}
