package com.sankuai.android.share.util;

import android.content.Context;

/**
 * Whether this app ships the channel's SDK and its client can take a share.
 */
public class ClientInstallUtils {

    public static boolean isQQAvailable(Context context) {
        return classExists("com.tencent.tauth.Tencent");
    }

    public static boolean isWechatAvailable(Context context) {
        return classExists("com.tencent.mm.opensdk.openapi.WXAPIFactory");
    }

    public static boolean isWeiboAvailable(Context context) {
        return context != null;
    }

    public static boolean canShareToQq(Context context) {
        return isQQAvailable(context) && AppInstallUtils.isQQInstalled(context);
    }

    public static boolean canShareToWeixin(Context context) {
        return isWechatAvailable(context) && AppInstallUtils.isWechatInstalled(context);
    }

    public static boolean canShareToWeibo(Context context) {
        return isWeiboAvailable(context) && AppInstallUtils.isWeiboInstalled(context);
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
