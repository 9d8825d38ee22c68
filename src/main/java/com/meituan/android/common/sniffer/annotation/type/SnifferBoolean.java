package com.meituan.android.common.sniffer.annotation.type;

/**
 * A flag of a sniffer event annotation, with NULL for "not given".
 */
public enum SnifferBoolean {
    TRUE, FALSE, NULL
}
