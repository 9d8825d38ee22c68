package com.sankuai.ng.commonutils;

import android.util.Base64;

/**
 * 编码工具类
 */
public final class EncodeUtils {
    private EncodeUtils() {
    }

    /**
     * Base64编码
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
