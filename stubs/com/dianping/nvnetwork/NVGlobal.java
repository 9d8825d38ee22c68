/*
 * Stand-in for the NV network SDK's global switches (the maker's long-link tunnel, not served by any
 * registry): whether network monitoring is on, and the SDK's start-up settings (debug flag, app id,
 * version, union-id source, background mode). No tunnel runs here: monitoring is off, the settings
 * are only kept, and the tunnel reports no state (0).
 */
package com.dianping.nvnetwork;

import android.content.Context;

public class NVGlobal {

    /**
     * Supplies the device's union id when the SDK asks for it.
     */
    public interface UnionidCallback {
        String unionid();
    }

    private static volatile boolean debug;
    private static volatile boolean backgroundMode;
    private static volatile int appId;
    private static volatile String appVersion;
    private static volatile UnionidCallback unionidCallback;

    public static boolean isMonitorEnabled() {
        return false;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void init(Context context, int id, String version, UnionidCallback callback) {
        appId = id;
        appVersion = version;
        unionidCallback = callback;
    }

    public static void setBackgroundMode(boolean background) {
        backgroundMode = background;
    }

    public static int sharkStatus() {
        return 0;
    }
}
