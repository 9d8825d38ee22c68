package com.meituan.android.base.share;

/**
 * Name of the business line that started the current share. The app keeps no share page tracking, so it is "".
 */
public class ShareBelong {

    public static String getBelong() {
        return "";
    }
}
