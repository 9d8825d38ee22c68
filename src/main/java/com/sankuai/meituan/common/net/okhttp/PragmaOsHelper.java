package com.sankuai.meituan.common.net.okhttp;

import android.text.TextUtils;

/**
 * The "pragma-os" header value: the platform part of the user agent, the text in its first
 * parentheses, or the whole user agent when it has none.
 */
public class PragmaOsHelper {

    public static String fromUserAgent(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        int start = userAgent.indexOf('(');
        int end = userAgent.indexOf(')', start + 1);
        if (start >= 0 && end > start) {
            return userAgent.substring(start + 1, end);
        }
        return userAgent;
    }
}
