package com.meituan.epassport.base.utils;

import android.text.TextUtils;

/**
 * Phone number check: digits only (spaces ignored), 5 to 15 of them.
 */
public class PhoneValidator {

    public static boolean isValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return phone.replace(" ", "").matches("\\d{5,15}");
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }
}
