package com.meituan.android.mrn.monitor;

/**
 * Switch of the first-meaningful-paint debug view.
 */
public class FmpDebugConfig {
    public static volatile boolean enabled;
}
