package com.sankuai.ng.commonutils;

/**
 * 数字工具类
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
