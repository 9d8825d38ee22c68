package com.meituan.android.common.sniffer;

import android.content.Context;

import com.meituan.android.common.sniffer.bean.ExcludeConfig;

import java.util.Collections;
import java.util.Map;

/**
 * The sniffer's switch and the modules (or module types) it must not report; also the base of the
 * app's listener, which Sniffer.init takes.
 */
public class SnifferConfig implements SnifferListener {
    private static volatile boolean enabled;
    private static volatile Map<String, ExcludeConfig> excludeConfigs = Collections.emptyMap();

    public static void init(Context context) {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static Map<String, ExcludeConfig> getExcludeConfigs() {
        return excludeConfigs;
    }
}
