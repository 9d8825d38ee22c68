package com.meituan.android.common.sniffer.bean;

public final class Constants {
    public static final String DEFAULT_BUSINESS = "default";

    private Constants() {
    }
}
