/*
 * Keeps one time window per bizKey and method name and allows a call only when more than the
 * interval has passed since the last allowed call. Time comes from elapsed realtime, so wall-clock
 * changes do not affect it.
 */
package com.meituan.android.common.locate.api;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

class RateLimiter {
    private final Map<String, HashMap<String, RateWindow>> windows = new HashMap<>();

    private static class RateWindow {
        long interval;
        long lastTime;

        RateWindow(long interval) {
            this.interval = interval;
            this.lastTime = SystemClock.elapsedRealtime();
        }

        boolean checkAndReset() {
            long now = SystemClock.elapsedRealtime();
            // Example: interval 1000 and lastTime 5000 refuse at now 6000 (diff 0) and allow at
            // 6001, which moves lastTime to the current time.
            long diff = now - (lastTime + interval);
            if (diff > 0) {
                lastTime = SystemClock.elapsedRealtime();
                return true;
            }
            return false;
        }

        void setInterval(long interval) {
            this.interval = interval;
        }
    }

    synchronized boolean tryAcquire(String bizKey, String methodName, long interval) {
        HashMap<String, RateWindow> bizWindows = windows.get(bizKey);
        if (bizWindows == null) {
            bizWindows = new HashMap<>();
            windows.put(bizKey, bizWindows);
        }
        RateWindow window = bizWindows.get(methodName);
        // The first call for a pair is always allowed and starts its window.
        if (window == null) {
            bizWindows.put(methodName, new RateWindow(interval));
            return true;
        }
        // The newest interval replaces the stored one, so a changed setting applies at this check.
        window.setInterval(interval);

        return window.checkAndReset();
    }
}
