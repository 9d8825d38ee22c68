/*
 * Decides the "locate_V2_V3" experiment flag. When v2Enabled is set, the in-memory v2Default wins.
 * Otherwise the boolean stored under that key in ConfigManager's preferences is used, and true is
 * the default when the key or the preferences are missing.
 */
package com.meituan.android.common.locate.platform.abtest;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.reporter.ConfigManager;

public class AbTestConfig {

    /**
     * Each nested case sets this before calling readStoredPreference; being static and shared, it
     * holds whichever case ran last.
     */
    static String preferenceKey;

    public static boolean v2Default = true;
    public static boolean v2Enabled;

    private static boolean readStoredPreference() {
        SharedPreferences sp = ConfigManager.getPreferences();
        if (null != sp) {
            return sp.getBoolean(preferenceKey, true);
        } else{
            return true;
        }
    }

    // 如果要关注其他的Ab Test Case应该在此类里面继续加类，就和AbTestV2一样
    public final static class AbTestV2 extends AbTestConfig {
        public static boolean readStoredFlag() {
            if (AbTestConfig.v2Enabled) {
                return AbTestConfig.v2Default;
            }
            AbTestConfig.preferenceKey = "locate_V2_V3";
            return AbTestConfig.readStoredPreference();
        }
    }
}
