/*
 * Static helpers that trigger native sampling, but only once sampleThread has been set. sampleNow
 * and sample clear the sampling flag, call native sampling with zero or the given duration, and
 * record when it ran; sampleFromThread samples the stored thread instead.
 */
package com.meituan.android.common.metricx.sliver;

import android.os.SystemClock;

/**
 * sliver 采样模块封装，调用 native 采样
 */
public class SliverSampler {

    public static Thread sampleThread;
    public static volatile boolean sampling;
    /**
     * Milliseconds from SystemClock.elapsedRealtime at the last sample; stays 0 until one runs.
     */
    static long lastSampleTime;

    public static void sampleNow() {
        sampling = false;
        if (sampleThread != null) {
            SliverNative.sample(0);
            lastSampleTime = SystemClock.elapsedRealtime();
        }
    }

    public static void sample(int duration) {
        sampling = false;
        if (sampleThread != null) {
            SliverNative.sample(duration);
            lastSampleTime = SystemClock.elapsedRealtime();
        }
    }

    public static void sampleFromThread() {
        if (sampleThread != null) {
            SliverNative.sampleFromOther(sampleThread);
        }
    }

}
