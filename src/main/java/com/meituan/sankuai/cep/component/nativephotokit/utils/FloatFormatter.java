package com.meituan.sankuai.cep.component.nativephotokit.utils;

import java.util.Locale;

/**
 * 数值格式化
 */
public enum FloatFormatter {
    /**
     * A byte count as B, KB or MB, with at most two decimals and no trailing zeros, e.g. 1.5MB.
     */
    BTrim;

    public String format(float bytes) {
        String unit = "B";
        float value = bytes;
        if (value >= 1024f * 1024f) {
            value = value / (1024f * 1024f);
            unit = "MB";
        } else if (value >= 1024f) {
            value = value / 1024f;
            unit = "KB";
        }
        String text = String.format(Locale.US, "%.2f", value);
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text + unit;
    }
}
