package com.meituan.android.base.share;

/**
 * Name of the page the current share starts from. The app keeps no share page tracking, so it is "".
 */
public class SharePageHelper {

    public static String getPageName() {
        return "";
    }
}
