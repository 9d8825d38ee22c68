package com.meituan.android.common.locate.platform.sniffer;

/**
 * Sniffer events of the locate SDK.
 */
public class SnifferReporter2 {

    public static class SnifferEvent {
        public final String type;
        public final String describe;

        public SnifferEvent(String type, String describe) {
            this.type = type;
            this.describe = describe;
        }
    }
}
