/*
 * Stand-in for the statistics SDK's AppUtil (com.meituan.android.common.statistics, no files
 * here): the key that names one page object in the events.
 */
package com.meituan.android.common.statistics.utils;

public class AppUtil {

    public static String generatePageInfoKey(Object page) {
        return page == null ? "" : page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }
}
