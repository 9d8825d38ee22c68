package com.meituan.epassport.base.utils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
