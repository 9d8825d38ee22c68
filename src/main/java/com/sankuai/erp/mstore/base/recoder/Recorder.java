/*
 * Measures how long app launch takes, using the time since boot, and logs it at debug level under
 * one tag. enable resets both the start mark and the last-step mark. Each step logs the total time
 * since start and the gap since the previous step. logTotal logs only the total.
 */
package com.sankuai.erp.mstore.base.recoder;

import android.os.SystemClock;

import com.sankuai.ng.common.log.Log2;

public final class Recorder {

    private static final String TAG = "LaunchTime";

    private static boolean enabled;

    private static long startTime;
    private static long lastStepTime;

    private Recorder() {
    }

    /**
     * Both marks are reset even when disabling, so elapsed and isSlow always count from the latest
     * enable call.
     */
    public static void enable(boolean enable) {
        Recorder.enabled = enable;
        startTime = SystemClock.elapsedRealtime();
        lastStepTime = startTime;
    }

    public static void step(String message) {
        if (!enabled) {
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // Example: enable at 1000 ms, then steps at 1500 and 1700 log "500(+500)" and then
        // "700(+200)".
        Log2.debug(TAG, "Step time " + (currentTime - startTime)
                + "(+" + (currentTime - lastStepTime) + ") ms: " + message);
        lastStepTime = currentTime;
    }

    public static void logTotal() {
        if (!enabled) {
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        Log2.debug(TAG, "Total time " + (currentTime - startTime) + " ms");
    }


    /**
     * Uses elapsed, which ignores the enabled flag. Before any enable call startTime is 0, so the
     * whole time since boot is compared with 8000 ms.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isSlow() {
        return elapsed() > 8000;
    }

    public static long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
