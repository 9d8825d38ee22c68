package com.meituan.android.nom.lyingkit;

import android.content.Context;
import android.util.Pair;

/**
 * Lyingkit's switches. They come from remote configuration, which this app does not have, so calls
 * are always allowed and reporting is off (debuggable builds still report, see LyingkitKernel).
 */
public class LyingkitConfig {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Whether the call aliasTag of the component may run, and a message to show when it may not.
     */
    public static Pair<Boolean, String> checkHornSwitch(String component, String subKey, String aliasTag) {
        return new Pair<>(Boolean.TRUE, null);
    }

    /**
     * Whether the component's calls are reported.
     */
    public static boolean isSwitchOn(String component, String subKey) {
        return false;
    }
}
