package com.meituan.android.common.sniffer.annotation.type;

/**
 * Where a sniffer event annotation applies.
 */
public enum SnifferScope {
    UNSPECIFIED
}
