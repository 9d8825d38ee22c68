package com.meituan.epassport.base.utils;

import android.text.TextUtils;

/**
 * Non-blank check of a form value.
 */
public class ValidationUtils {

    public static boolean isValid(CharSequence text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim());
    }
}
