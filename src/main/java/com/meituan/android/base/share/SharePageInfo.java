package com.meituan.android.base.share;

/**
 * Name of the page the current share belongs to. The app keeps no share page tracking, so it is "".
 */
public class SharePageInfo {

    public static String getBelongPage() {
        return "";
    }
}
