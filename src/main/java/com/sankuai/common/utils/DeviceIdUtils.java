package com.sankuai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceIdUtils {
    private static final String PREFS = "common_device_id";
    private static final String KEY_MTID = "mtid";

    /**
     * This install's device id: made once (a random UUID without dashes) and kept in the app's
     * preferences; empty for a null context.
     */
    public static synchronized String getMtid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String mtid = prefs.getString(KEY_MTID, null);
        if (TextUtils.isEmpty(mtid)) {
            mtid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_MTID, mtid).apply();
        }
        return mtid;
    }
}
