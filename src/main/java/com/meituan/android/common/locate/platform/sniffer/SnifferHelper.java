package com.meituan.android.common.locate.platform.sniffer;

import com.meituan.android.common.sniffer.Sniffer;

/**
 * Reports the locate SDK's sniffer events under its own module.
 */
public class SnifferHelper {
    private static final String MODULE = "locate";

    public static void report(SnifferReporter2.SnifferEvent event) {
        Sniffer.report(MODULE, event.type, event.describe);
    }
}
