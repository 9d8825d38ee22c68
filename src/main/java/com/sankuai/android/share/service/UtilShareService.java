package com.sankuai.android.share.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomApiService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.util.ImageUrlUtils;

/**
 * Share helpers reached through the share kernel: whether an app is installed, a bitmap saved as a
 * local image, the display name of a channel.
 */
@NomApiService(group = "share", module = "share", service = "utilService")
public class UtilShareService {

    @NomApiInterface(name = "isAppInstall")
    public boolean isAppInstall(LyingkitTraceBody traceBody, Context context, String packageName) {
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

    @NomApiInterface(name = "getLocalImageUrl")
    public String getLocalImageUrl(LyingkitTraceBody traceBody, Context context, Bitmap bitmap) {
        return ImageUrlUtils.saveBitmap(context, bitmap);
    }

    /**
     * Exact channel values only, as ShareChannels lists them; any other value gives "".
     */
    @NomApiInterface(name = "getShareChannelName")
    public String getShareChannelName(LyingkitTraceBody traceBody, Context context, int channel) {
        switch (channel) {
            case ShareChannels.CHANNEL_WEIXIN_FRIEND:
                return context.getString(R.string.share_channel_weixin_friend);
            case ShareChannels.CHANNEL_WEIXIN_CIRCLE:
                return context.getString(R.string.share_channel_weixin_circle);
            case ShareChannels.CHANNEL_QQ:
                return context.getString(R.string.share_channel_qq);
            case ShareChannels.CHANNEL_MORE:
                return context.getString(R.string.share_channel_more);
            case ShareChannels.CHANNEL_SINA_WEIBO:
                return context.getString(R.string.share_oauth_sina_weibo_name);
            case ShareChannels.CHANNEL_TENCENT_WEIBO:
                return context.getString(R.string.share_oauth_tencent_weibo);
            case ShareChannels.CHANNEL_OAUTH:
                return context.getString(R.string.share_channel_oauth);
            case ShareChannels.CHANNEL_QZONE:
                return context.getString(R.string.share_channel_qzone);
            case ShareChannels.CHANNEL_SMS:
                return context.getString(R.string.share_channel_sms);
            case ShareChannels.CHANNEL_EMAIL:
                return context.getString(R.string.share_channel_email);
            case ShareChannels.CHANNEL_RENREN:
                return context.getString(R.string.share_oauth_renren_name);
            default:
                return "";
        }
    }
}
