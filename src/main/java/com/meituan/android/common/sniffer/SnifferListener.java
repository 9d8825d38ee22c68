package com.meituan.android.common.sniffer;

/**
 * The app's answers the sniffer adds to each report; every one has an empty default.
 */
public interface SnifferListener {
    default String getUserId() {
        return "";
    }

    default String getCityId() {
        return "";
    }

    default String getApkHash() {
        return "";
    }
}
