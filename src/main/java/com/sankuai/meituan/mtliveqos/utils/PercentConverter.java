package com.sankuai.meituan.mtliveqos.utils;

/**
 * Keeps two decimal places (hundredths) of a reported value, e.g. 12.3456 becomes 12.35.
 */
public class PercentConverter {

    public static float convert(float value) {
        return Math.round(value * 100f) / 100f;
    }
}
