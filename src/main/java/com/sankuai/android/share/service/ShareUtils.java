/*
 * Helpers for share features that ask the share module, through LyingkitKernel.invoke, about
 * installed apps, local image URLs and channel names. They use the same "share" LyingkitZone as
 * ShareServices, with the caller's ShareExtraInfo attached. Each result is checked by type, and an
 * unexpected type or null falls back to false or "". The QQ result hook is the only method here
 * that skips the kernel and calls the Tencent SDK directly.
 */
package com.sankuai.android.share.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.meituan.android.nom.lyingkit.LyingkitKernel;
import com.meituan.android.nom.lyingkit.LyingkitZone;
import com.sankuai.android.share.bean.ShareExtraInfo;
import com.sankuai.android.share.util.ClientInstallUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareUtils {
    /**
     * Two checks must both pass. ClientInstallUtils must allow sharing to WeChat, and only then is
     * the kernel asked whether package com.tencent.mm is installed; otherwise the result is false
     * without any kernel call.
     */
    public static boolean isWeChatInstalled(@NonNull ShareExtraInfo shareExtraInfo, Context context) {
        if (ClientInstallUtils.canShareToWeixin(context)) {
            return isAppInstalled(shareExtraInfo, context, "com.tencent.mm");
        }
        return false;
    }

    /**
     * Follows the same two-step check as isWeChatInstalled, using ClientInstallUtils.canShareToQq
     * and package com.tencent.mobileqq.
     */
    public static boolean isQqInstalled(@NonNull ShareExtraInfo shareExtraInfo, Context context) {
        if (ClientInstallUtils.canShareToQq(context)) {
            return isAppInstalled(shareExtraInfo, context, "com.tencent.mobileqq");
        }
        return false;
    }

    //判断微博是否安装
    public static boolean isWeiboInstalled(@NonNull ShareExtraInfo shareExtraInfo, Context context) {
        // Follows the same two-step check, using ClientInstallUtils.canShareToWeibo and package
        // com.sina.weibo.
        if (ClientInstallUtils.canShareToWeibo(context)) {
            return isAppInstalled(shareExtraInfo, context, "com.sina.weibo");
        }
        return false;
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(@NonNull ShareExtraInfo shareExtraInfo, Context context, String app) {
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareExtraInfo);
        Object isInstall = LyingkitKernel.invoke(picassoZone, "share_utilService_isAppInstall", context, app);
        // A null or non-Boolean reply counts as "not installed".
        if(isInstall instanceof Boolean){
            return (boolean) isInstall;
        }
        return false;
    }

    /**
     * Hands the bitmap to the share module and returns the String it replies with.
     */
    public static String getLocalImageUrl(@NonNull ShareExtraInfo shareExtraInfo, Context context, Bitmap bitmap){
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareExtraInfo);
        Object result = LyingkitKernel.invoke(picassoZone, "share_utilService_getLocalImageUrl", context, bitmap);
        // A non-String reply becomes "", so callers cannot tell a failed lookup from an empty URL.
        if(result instanceof String){
            return (String) result;
        }
        return "";
    }

    public static String getShareChannelName(@NonNull ShareExtraInfo shareExtraInfo, Context context, int platform){
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareExtraInfo);
        // The platform int is passed through unchanged, and any reply that is not a String yields
        // "".
        Object channelName = LyingkitKernel.invoke(picassoZone, "share_utilService_getShareChannelName", context, platform);
        if(channelName instanceof String){
            return (String) channelName;
        }
        return "";
    }

    /**
     * 处理QQ的分享回调
     */
    public static void onTencentActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener){
        // The four arguments are passed through unchanged to Tencent.onActivityResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

}
