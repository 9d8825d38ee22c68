package com.sankuai.erp.mstore.base.utils;

/**
 * Character tests.
 */
public final class CharUtils {

    private CharUtils() {
    }

    public static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isChineseChar(char ch) {
        return ch >= '\u4e00' && ch <= '\u9fa5';
    }
}
