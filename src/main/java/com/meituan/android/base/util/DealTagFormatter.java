/*
 * Builds a tag string from BaseAppInfo fields by filling TAG_FORMAT, then appends "G" plus
 * deviceId and "H" plus defaultUserAgent, each only when non-empty.
 */
package com.meituan.android.base.util;

import android.text.TextUtils;

import com.meituan.android.base.BaseAppInfo;

public class DealTagFormatter {
    private static final String TAG_FORMAT = "A%sB%sC%s%sE%s";

    public static String buildTag(int productId) {
        // With productId 7 the fourth slot reads "D7"; with 0 or less it is empty, so the channel
        // code runs straight into "E".
        String tag = String.format(TAG_FORMAT,
                "group",
                BaseAppInfo.groupKey,
                BaseAppInfo.channelCode,
                productId > 0 ? "D" + productId : "",
                BaseAppInfo.deviceCode);
        if(!TextUtils.isEmpty(BaseAppInfo.deviceId)) {
            tag += "G" + BaseAppInfo.deviceId;
        }
        if(!TextUtils.isEmpty(BaseAppInfo.defaultUserAgent)) {
            tag += "H" + BaseAppInfo.defaultUserAgent;
        }
        return tag;
    }


}
