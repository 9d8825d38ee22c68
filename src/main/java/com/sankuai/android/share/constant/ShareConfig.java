/*
 * Holds package-name constants for three sharing clients and a process-wide mode flag, starting at
 * TYPE_FIRST, read and overwritten through static accessors.
 */
package com.sankuai.android.share.constant;

public class ShareConfig {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    /**
     * Static and unsynchronized, so one value is shared by every caller; setMode stores any int,
     * not only the two TYPE constants.
     */
    private static int mode = TYPE_FIRST;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int m) {
        mode = m;
    }
}
