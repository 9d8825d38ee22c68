/*
 * Stand-in for the metrics SDK's TimeUtil (com.meituan.metrics.util, no files here): wall-clock
 * time, and the monotonic time that traces are stamped with.
 */
package com.meituan.metrics.util;

import android.os.SystemClock;

public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getTraceTime() {
        return SystemClock.elapsedRealtime();
    }
}
