package com.sankuai.common.utils;

/**
 * Base64编码
 */
public class Base64 {

    /**
     * Standard Base64 of the bytes, on one line.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
