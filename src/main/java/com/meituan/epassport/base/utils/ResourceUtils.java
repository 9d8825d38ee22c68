package com.meituan.epassport.base.utils;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassport;

/**
 * String resources and string checks.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return EPassport.getAppContext().getString(resId);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean areNotEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isInvalidInput(CharSequence text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim());
    }

    /**
     * Groups a phone number as 3-4-4 digits: "13812345678" gives "138 1234 5678". Null stays null.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
