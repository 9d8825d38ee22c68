package com.sankuai.common.utils;

import android.text.TextUtils;

/**
 * 手机号工具
 */
public class PhoneUtils {

    /**
     * Hides the middle of a phone number, keeping the first 3 and last 4 digits
     * (13812345678 -> 138****5678); shorter or empty numbers come back unchanged.
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }
}
