package com.sankuai.android.share.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sankuai.android.share.constant.ShareConfig;

/**
 * Whether the client of a channel is installed on the device.
 */
public class AppInstallUtils {

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, ShareConfig.QQ_PACKAGE);
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, ShareConfig.WECHAT_PACKAGE);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, ShareConfig.WEIBO_PACKAGE);
    }

    static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
