/*
 * Turns a null string into the empty string, leaving others unchanged.
 */
package com.meituan.android.mrn.utils;

public final class StringUtil {

    public static String orEmpty(String source) {
        return source == null ? "" : source;
    }
}
