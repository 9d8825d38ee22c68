/*
 * Defines share channels as single-bit flags that can be combined into one int mask, and maps a
 * channel value to a display name. When ShareConfig enables Lyingkit, the name lookup is handed to
 * LyingkitKernel.invoke, and the result is used only if it is a String. Otherwise a local switch
 * reads the matching string resource.
 */
package com.sankuai.android.share;

import android.content.Context;

import com.meituan.android.nom.lyingkit.LyingkitKernel;
import com.meituan.android.nom.lyingkit.LyingkitZone;
import com.sankuai.android.share.plugins.ShareConfig;

public class ShareChannels {

    public final static int CHANNEL_SINA_WEIBO = 1 << 0;

    public final static int CHANNEL_QZONE = 1 << 1;

    public final static int CHANNEL_TENCENT_WEIBO = 1 << 2;

    public final static int CHANNEL_RENREN = 1 << 3;

    public final static int CHANNEL_FLAG_16 = 1 << 4;

    /**
     * Bits 1, 4 and 8 give the value 13: the union of the Sina Weibo, Tencent Weibo and Renren
     * flags, with Qzone left out. Only this exact value matches its case in the switch.
     */
    public final static int CHANNEL_OAUTH = 1 << 0 | 1 << 2 | 1 << 3;

    public final static int CHANNEL_SMS = 1 << 5;

    public final static int CHANNEL_EMAIL = 1 << 6;

    public final static int CHANNEL_WEIXIN_FRIEND = 1 << 7;

    public final static int CHANNEL_WEIXIN_CIRCLE = 1 << 8;

    public final static int CHANNEL_QQ = 1 << 9;

    public final static int CHANNEL_MORE = 1 << 10;

    public final static int CHANNEL_COPY = 1 << 11;

    public final static int CHANNEL_PASSWORD = 1 << 12;

    /**
     * All 32 bits are set, which is -1 as an int, so the mask contains every flag, including bits
     * not defined here.
     */
    public final static int CHANNEL_ALL = 0xFFFFFFFF;

    public static String getShareChannelName(Context context, int channel) {
        if (ShareConfig.getInstance().isLyingkitEnabled()) {
            LyingkitZone lyingkitZone =
                    new LyingkitZone("share", "5.22.2", null, "1");
            Object object =
                    LyingkitKernel.invoke(lyingkitZone, "share_utilService_getShareChannelName",
                            context, channel);
            // instanceof is false for null, so a null or non-String result returns "".
            if (object instanceof String) {
                return (String) object;
            } else {
                return "";
            }
        }
        // Matches exact values only. Masks that combine bits (other than CHANNEL_OAUTH), plus
        // CHANNEL_FLAG_16, CHANNEL_COPY and CHANNEL_PASSWORD, all fall to "".
        switch (channel) {
            case CHANNEL_WEIXIN_FRIEND:
                return context.getString(R.string.share_channel_weixin_friend);
            case CHANNEL_WEIXIN_CIRCLE:
                return context.getString(R.string.share_channel_weixin_circle);
            case CHANNEL_QQ:
                return context.getString(R.string.share_channel_qq);
            case CHANNEL_MORE:
                return context.getString(R.string.share_channel_more);
            case CHANNEL_SINA_WEIBO:
                return context.getString(R.string.share_oauth_sina_weibo_name);
            case CHANNEL_TENCENT_WEIBO:
                return context.getString(R.string.share_oauth_tencent_weibo);
            case CHANNEL_OAUTH:
                return context.getString(R.string.share_channel_oauth);
            case CHANNEL_QZONE:
                return context.getString(R.string.share_channel_qzone);
            case CHANNEL_SMS:
                return context.getString(R.string.share_channel_sms);
            case CHANNEL_EMAIL:
                return context.getString(R.string.share_channel_email);
            case CHANNEL_RENREN:
                return context.getString(R.string.share_oauth_renren_name);
            default:
                return "";
        }
    }
}
