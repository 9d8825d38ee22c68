/*
 * Holds process-wide switches for debug, reload and prod modes in static fields, which live only
 * in memory and start again at their defaults in each new process. It also provides checks that
 * combine the app's debuggable manifest flag, a debug-kit switch persisted in common prefs, and
 * the MRN settings to decide whether debugging is allowed or the build counts as release.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.utils.MRNLogUtils;

public final class DebugKit {
    @Deprecated
    public static boolean legacyDebugMode;

    @Deprecated
    public static boolean legacyReloadEnabled;

    @Deprecated
    public static boolean legacyProdMode = true;

    /***
     * debug模式
     */
    private static boolean debugMode;

    /***
     * 是否开启reload
     */
    private static boolean reloadEnabled;
    /***
     *生产环境为true，
     */
    private static boolean prodMode = true;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
        // Debug logging follows this mode, so switching it also switches log output.
        MRNLogUtils.debugEnabled = enable;
    }

    public static boolean isReloadEnabled() {
        return reloadEnabled;
    }

    public static void setReloadEnabled(boolean enable) {
        reloadEnabled = enable;
    }

    public static boolean isProdMode() {
        return prodMode;
    }

    public static void setProdMode(boolean prodMode) {
        DebugKit.prodMode = prodMode;
    }

    public static void setDebugKitEnabled(Context ctx, boolean enable) {
        // Stored under "mrn_debug_kit"; isDebugKitEnabled reads the same key with false as its
        // default.
        CommonPrefs.putBoolean(ctx, "mrn_debug_kit", Boolean.valueOf(enable));
    }

    public static boolean isDebugKitEnabled(Context ctx) {
        return CommonPrefs.getBoolean(ctx, "mrn_debug_kit", false);
    }

    public static boolean isDebuggable(Context ctx) {
        try {
            ApplicationInfo applicationInfo = ctx.getApplicationContext().getApplicationInfo();
            // Any exception here, such as one from a null context, is treated as not debuggable.
            return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    // true when the app is neither debuggable nor configured as debug
    public static boolean isRelease(Context ctx) {
        try {
            // A failure while reading the settings is treated as release.
            return !isDebuggable(ctx) && !MrnConfig.getInstance().getSettings().isDebug();
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isDebugAllowed(Context ctx) {
        try {
            // Debugging is allowed on a debuggable build, or on any build where the debug-kit
            // switch has been turned on.
            return isDebuggable(ctx) || isDebugKitEnabled(ctx);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getEnvName() {
        // prodMode starts true, so this gives "prod" until setProdMode(false) is called.
        return isProdMode() ? "prod" : "dev";
    }
}
