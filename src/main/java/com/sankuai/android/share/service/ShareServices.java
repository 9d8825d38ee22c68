/*
 * Static entry points that hand share requests to the share module through LyingkitKernel.invoke.
 * Each method builds the same LyingkitZone for group "share" and attaches the caller's
 * ShareExtraInfo to it. It then invokes a service method by its string name, such as
 * "share_panelService_show", and passes its arguments through. The panel and single-channel calls
 * return silently when a required input is null, so the callback is never notified in that case.
 */
package com.sankuai.android.share.service;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meituan.android.nom.lyingkit.LyingkitKernel;
import com.meituan.android.nom.lyingkit.LyingkitZone;
import com.sankuai.android.share.bean.ShareChannelData;
import com.sankuai.android.share.bean.ShareExtraInfo;
import com.sankuai.android.share.bean.SharePanelData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.password.PasswordListener;

public class ShareServices {


    /**
     * This three-argument overload passes false and 0 as isPassword and platform, so it matches
     * the five-argument overload called with those values.
     */
    public static void showSharePanel(Activity activity, SharePanelData shareData, ShareCallback callback){
        // A null activity, data, base bean or extra info makes the call a no-op, and the callback
        // receives nothing.
        if(activity == null || shareData == null || shareData.shareBaseBean == null || shareData.shareExtraInfo == null){
            return;
        }
        // Every entry point in this class and in ShareUtils builds the zone with identical
        // arguments, so changing them in one place needs the same change everywhere.
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        // The extra info goes on the zone before invoke, so the invoked service can read it.
        picassoZone.setExtraInfo(shareData.shareExtraInfo);
        LyingkitKernel.invoke(picassoZone, "share_panelService_show", activity, shareData, callback, false, 0);
    }

    public static void showSharePanel(Activity activity, SharePanelData shareData, ShareCallback callback, boolean isPassword, int platform){
        if(activity == null || shareData == null || shareData.shareBaseBean == null || shareData.shareExtraInfo == null){
            return;
        }
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareData.shareExtraInfo);
        LyingkitKernel.invoke(picassoZone, "share_panelService_show", activity, shareData, callback, isPassword, platform);
    }

    public static void shareSingleChannel(Activity activity, ShareChannelData shareChannelData, ShareListener callback){
        if(activity == null || shareChannelData == null || shareChannelData.shareBaseBean == null || shareChannelData.shareExtraInfo == null){
            return;
        }
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareChannelData.shareExtraInfo);
        // The invoke receives shareType and shareBaseBean unpacked rather than the whole
        // ShareChannelData.
        LyingkitKernel.invoke(picassoZone, "share_singleChannelService_single", activity, shareChannelData.shareType, shareChannelData.shareBaseBean, callback);
    }

    /**
     * 弹出口令的弹框
     */
    public static void showPasswordPanel(@NonNull ShareExtraInfo shareExtraInfo ,PasswordListener password){
        // There is no null guard here; the caller must supply shareExtraInfo, as the NonNull
        // annotation requires.
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareExtraInfo);
        LyingkitKernel.invoke(picassoZone, "share_passwordService_show", password);
    }

    /**
     * 判断是否存在口令的弹框
     */
    public static boolean hasPasswordAlert(@NonNull ShareExtraInfo shareExtraInfo ,PasswordListener password){
        LyingkitZone picassoZone = new LyingkitZone("share", "5.15.2", null, "1");
        picassoZone.setExtraInfo(shareExtraInfo);
        Object isShow = LyingkitKernel.invoke(picassoZone, "share_passwordService_getAlertInfo", password);
        // Any result that is not a Boolean, including null, is treated as "no alert", so the
        // method returns false.
        if(isShow instanceof Boolean){
            return (boolean) isShow;
        }
        return false;
    }


}
