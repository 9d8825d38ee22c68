package com.meituan.android.common.sniffer.bean;

/**
 * A module left out of reporting: all of it when type is empty, else only that type.
 */
public class ExcludeConfig {
    public String type;
}
