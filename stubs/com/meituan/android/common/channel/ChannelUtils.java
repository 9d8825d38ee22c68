/*
 * Stand-in for the channel SDK's ChannelUtils (the maker's channel reader, not served), which reads
 * the distribution channel and build facts written into the package. Here they are read from the
 * application's manifest meta-data (key "channel", or the key asked for); null when absent.
 */
package com.meituan.android.common.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

    public static String getChannel(Context context) {
        return getChannelInfo(context, "channel");
    }

    public static String getChannelInfo(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
