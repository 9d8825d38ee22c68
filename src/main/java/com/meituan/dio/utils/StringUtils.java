package com.meituan.dio.utils;

/**
 * String helpers of DIO.
 */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
