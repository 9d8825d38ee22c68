package com.sankuai.ng.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public final class DateUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_PATTERN = "HH:mm:ss:SSS";

    private DateUtils() {
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return format(time, DATE_TIME_PATTERN);
    }

    public static String formatTime(long time) {
        return format(time, TIME_PATTERN);
    }
}
