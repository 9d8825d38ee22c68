package com.meituan.android.common.sniffer;

/**
 * Reporting service handed out by SnifferDelegate.getService().
 */
public interface SnifferService {
    void report(String business, String module, String type, String describe, String extra);
}
