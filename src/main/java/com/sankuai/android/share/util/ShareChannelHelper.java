/*
 * Shares a ShareBaseBean to one channel. shareOnChannel registers the share SDK and may hand the
 * whole request to LyingkitKernel. Otherwise it creates the channel action, gives the bean an
 * appshare id, and chooses a route. When the bean has a url, the platform is not PASSWORD and the
 * host package matches, the share goes through shareWithRedirect, then shareWithShortUrl if
 * needed, then dispatchShare. Otherwise it goes straight to dispatchShare. Each network step shows
 * a loading dialog and falls through to the next step when the request fails, so the share is
 * still made. The same bean is changed along the way: appshare, url, short url and mini program
 * path.
 */
package com.sankuai.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareBelong;
import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.nom.lyingkit.LyingkitKernel;
import com.meituan.android.nom.lyingkit.LyingkitZone;
import com.meituan.android.sdkmanager.SdkManager;
import com.sankuai.android.share.ShareActivityFinisher;
import com.sankuai.android.share.ShareCallbackWrapper;
import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.ShareDialog;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.action.ShareActionFactory;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.interfaces.ShareTypes.Platform2;
import com.sankuai.android.share.plugins.ShareConfig;
import com.sankuai.android.share.redirect.RedirectCallback;
import com.sankuai.android.share.redirect.ShareRedirectBean;
import com.sankuai.android.share.redirect.ShareRedirectClient;
import com.sankuai.android.share.request.ShareShortUrlBean;
import com.sankuai.android.share.request.ShareShortUrlClient;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Callback;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareChannelHelper {

    /**
     * Passed to ShareActivityFinisher and chooses 0 instead of 1 as the mode given to SdkManager
     * on each share.
     */
    public static boolean testMode = false;

    @Deprecated
    public static void share(Context context, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener) {
        if (context instanceof Activity) {
            shareOnActivity((Activity) context, platform2, shareBaseBean, shareListener);
        } else {
            shareOnChannel(context, platform2, shareBaseBean, shareListener);
        }
    }

    /**
     * Entry of the older API (IShareBase.ShareType, OnShareListener): shares through the channel's
     * action. A channel with no action reports FAILED.
     */
    public static void share(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBaseBean, OnShareListener listener) {
        IShareBase action = ShareActionFactory.create(context, shareType);
        if (action != null) {
            action.share(shareBaseBean, listener);
        } else if (listener != null) {
            listener.share(shareType, OnShareListener.ShareStatus.FAILED);
        }
    }

    /**
     * Handles only WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ, QZONE and SINA_WEIBO; any other platform
     * returns without calling the listener. The bitmap is saved through ImageUrlUtils.saveBitmap
     * and shared as a local image with empty title and content.
     */
    public static void shareBitmap(
            Activity shareActivity, Platform2 platform2, Bitmap image, ShareListener shareListener) {
        if (platform2 == Platform2.WEIXIN_FRIEDN || platform2 == Platform2.WEIXIN_CIRCLE ||
                platform2 == Platform2.QQ || platform2 == Platform2.QZONE || platform2 == Platform2.SINA_WEIBO) {
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            shareBaseBean.setImgUrl(ImageUrlUtils.saveBitmap(shareActivity, image));
            shareBaseBean.setLocalImage(true);
            shareOnActivity(shareActivity, platform2, shareBaseBean, shareListener);
        }
    }

    public static void shareOnActivity(Activity activity, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener) {
        ShareTextCache.initCache();
        shareOnChannel(activity, platform2, shareBaseBean, new ShareCallbackWrapper(activity, shareListener));
    }

    /**
     * Returns null when Lyingkit handles the share. Otherwise it returns the created action, even
     * when a null context or bean means no share is attempted.
     */
    public static ShareTypes shareOnChannel(Context context, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener) {
        initShareSdk(context);
        if (ShareConfig.getInstance().isLyingkitEnabled()) {
            LyingkitKernel.invoke(new LyingkitZone("share", "5.22.2", null, "1"), "share_singleChannelService_single", context, platform2, shareBaseBean, shareListener);
            return null;
        }
        ShareTypes shareCenter = ShareActionFactory.create(context, platform2);
        if (context == null || shareBaseBean == null) {
            return shareCenter;
        }
        // Generated only when empty. The same id then ties together the redirect request, the mini
        // program mt_share_id and the lch parameter.
        if (TextUtils.isEmpty(shareBaseBean.getAppshare())) {
            shareBaseBean.setAppshare(RandomStrings.generate());
        }
        Sniffer.report("biz_share", "share_data_onChannel", channelName(platform2), "分享渠道传入data", shareBaseBean.toString());
        // The redirect and short url steps apply only when the bean has a url, the platform is not
        // PASSWORD and the host app's package name matches the constant.
        if (!TextUtils.isEmpty(shareBaseBean.getUrl()) && platform2 != Platform2.PASSWORD && TextUtils.equals("com.sankuai.meituan", context.getPackageName())) {
            shareWithRedirect(context, platform2, shareBaseBean, shareListener, shareCenter);
        } else {
            dispatchShare(context, platform2, shareBaseBean, shareListener, shareCenter);
        }
        return shareCenter;
    }

    /**
     * Final step of every route. It dismisses the loading dialog that the network steps may have
     * shown and tells a RedirectCallback listener that the redirect stage is over. It then tags
     * the mini program path, reports the data and calls share on the channel action.
     */
    private static void dispatchShare(Context context, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener, ShareTypes shareCenter) {
        ShareDialog.dismissLoading(context);
        if (shareListener instanceof RedirectCallback) {
            ((RedirectCallback) shareListener).onRedirect();
        }
        if (!TextUtils.isEmpty(shareBaseBean.getMiniProgramPath()) && !TextUtils.isEmpty(shareBaseBean.getMiniProgramId())) {
            // Adds mt_share_id with the right separator: "pages/a" becomes
            // "pages/a?mt_share_id=X", and "pages/a?b=1" becomes "pages/a?b=1&mt_share_id=X".
            shareBaseBean.setMiniProgramPath(shareBaseBean.getMiniProgramPath().contains("?") ? shareBaseBean.getMiniProgramPath() + "&mt_share_id=" +
                    shareBaseBean.getAppshare() : shareBaseBean.getMiniProgramPath() + "?mt_share_id=" + shareBaseBean.getAppshare());
        }
        ShareDataReporter.report(context, platform2, shareBaseBean);
        shareCenter.share(shareBaseBean, shareListener);
    }

    private static void initShareSdk(Context context) {
        // Runs on every shareOnChannel call, before the Lyingkit check.
        ShareActivityFinisher finisher = new ShareActivityFinisher(context, testMode);
        SdkManager.get("share-sdk")
                .register(context, "5.22.2", testMode ? 0 : 1, finisher);
    }

    /**
     * Asks the redirect service for a replacement url only when the current belong is in the
     * configured list; otherwise it moves on to shareWithShortUrl. A usable reply replaces the url
     * and dispatches at once, skipping the lch and short url steps. A null response, empty body or
     * empty shareUrl, or a network failure, falls back to shareWithShortUrl.
     */
    private static void shareWithRedirect(
            Context context, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener, ShareTypes shareCenter) {
        if (shareBaseBean == null) {
            return;
        }
        ArrayList<String> belongList = ShareSwitchConfig.getRedirectBelongList();
        if (belongList != null && belongList.contains(ShareBelong.getBelong())) {
            ShareDialog.showLoading(context);
            Map<String, Object> params = new HashMap<>();
            params.put("belong", ShareBelong.getBelong());
            ShareRedirectClient.getInstance().redirect(shareBaseBean.getAppshare(), shareBaseBean.getUrl(),
                    channelName(platform2)).enqueue(
                            new Callback<ShareRedirectBean>() {
                                public void onResponse(Call<ShareRedirectBean> call, Response<ShareRedirectBean> response) {
                                    if (response == null) {
                                        ShareChannelHelper.shareWithShortUrl(context, platform2, shareBaseBean, shareListener, shareCenter);
                                        MonitorContext.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_null", "网络请求返回为空", params);
                                        return;
                                    }
                                    ShareRedirectBean data = response.body();
                                    if (data == null || data.data == null || TextUtils.isEmpty(data.data.shareUrl)) {
                                        ShareChannelHelper.shareWithShortUrl(context, platform2, shareBaseBean, shareListener, shareCenter);
                                        MonitorContext.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_shareUrl", "网络请求shareUrl异常", params);
                                        return;
                                    }
                                    shareBaseBean.setUrl(data.data.shareUrl);
                                    ShareChannelHelper.dispatchShare(context, platform2, shareBaseBean, shareListener, shareCenter);
                                    // Monitoring only: the share has already been dispatched. A
                                    // returned url containing both "mt_share_id" and "url" counts
                                    // as success; any other url is reported as blocked.
                                    if (data.data.shareUrl.contains("mt_share_id") && data.data.shareUrl.contains("url")) {
                                        MonitorContext.reportSuccess("biz_share", "share_network_redirect", "share_network_redirect_success", params);
                                    } else {
                                        MonitorContext.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_block", "网络请求链接被封", params);
                                    }
                                }

                                public void onFailure(Call<ShareRedirectBean> call, Throwable t) {
                                    ShareChannelHelper.shareWithShortUrl(context, platform2, shareBaseBean, shareListener, shareCenter);
                                    MonitorContext.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_fail", "网络请求失败", params);
                                }
                            });
            return;
        }
        shareWithShortUrl(context, platform2, shareBaseBean, shareListener, shareCenter);
    }

    /**
     * Adds lch first when the switch is on, so any short url is requested for the tagged url.
     * WEIXIN_FRIEDN, WEIXIN_CIRCLE, an empty url or an existing short url skip the request. A
     * failed request or an empty shortUrl still dispatches with the current url.
     */
    private static void shareWithShortUrl(Context context, Platform2 platform2, ShareBaseBean shareBaseBean, ShareListener shareListener, ShareTypes shareCenter) {
        if (ShareSwitchConfig.shouldAppendLch()) {
            appendLchParam(shareBaseBean);
        }
        if (platform2 == Platform2.WEIXIN_FRIEDN ||
                platform2 == Platform2.WEIXIN_CIRCLE ||
                TextUtils.isEmpty(shareBaseBean.getUrl()) || shareBaseBean.hasShortUrl()) {
            dispatchShare(context, platform2, shareBaseBean, shareListener, shareCenter);
        } else {
            ShareDialog.showLoading(context);
            ShareShortUrlClient.getInstance(context.getApplicationContext()).requestShortUrl(
                    shareBaseBean.getUrl()).enqueue(new Callback<ShareShortUrlBean>() {
                        public void onResponse(Call<ShareShortUrlBean> call, Response<ShareShortUrlBean> response) {
                            if (response != null && response.body() != null) {
                                String shortUrl = response.body().shortUrl;
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    shareBaseBean.setShortUrl(shortUrl);
                                }
                            }
                            ShareChannelHelper.dispatchShare(context, platform2, shareBaseBean, shareListener, shareCenter);
                        }

                        public void onFailure(Call<ShareShortUrlBean> call, Throwable t) {
                            ShareChannelHelper.dispatchShare(context, platform2, shareBaseBean, shareListener, shareCenter);
                        }
                    });
        }
    }

    /**
     * Tag used in the Sniffer report and the redirect request; platforms not listed, such as
     * PASSWORD, get "".
     */
    private static String channelName(Platform2 platform2) {
        if (platform2 == Platform2.QQ) {
            return "qq";
        }
        if (platform2 == Platform2.WEIXIN_FRIEDN) {
            return "wx";
        }
        if (platform2 == Platform2.WEIXIN_CIRCLE) {
            return "pyq";
        }
        if (platform2 == Platform2.SINA_WEIBO) {
            return "weibo";
        }
        if (platform2 == Platform2.QZONE) {
            return "qqzone";
        }
        if (platform2 == Platform2.COPY) {
            return "copy";
        }
        if (platform2 == Platform2.MORE_SHARE) {
            return "more";
        }
        return "";
    }

    /**
     * Adds the appshare tag to the url's lch query value. For example, with appshare X, a query
     * "lch=abc" becomes "lch=abc___appshare_X", and a url without lch gains "lch=appshare_X". An
     * empty url is left unchanged.
     */
    private static void appendLchParam(ShareBaseBean shareBaseBean) {
        if (shareBaseBean == null || TextUtils.isEmpty(shareBaseBean.getUrl())) {
            return;
        }
        Uri originalUri = Uri.parse(shareBaseBean.getUrl());
        boolean isAttached = false;
        StringBuilder uriBuilder = new StringBuilder();
        if (originalUri != null && !TextUtils.isEmpty(originalUri.getQueryParameter("lch"))) {
            isAttached = true;
            uriBuilder.append(originalUri.getQueryParameter("lch") + "___");
        }
        uriBuilder.append("appshare_" + shareBaseBean.getAppshare());
        String postFixedUrl;
        if (isAttached) {
            // getQueryParameter returns the decoded value, but the url text holds the encoded
            // form, so the match uses encodedLch and the new value is encoded before insertion.
            postFixedUrl = shareBaseBean.getUrl().replace("lch=" + encodedLch(originalUri), "lch=" + Uri.encode(uriBuilder.toString()));
        } else {
            postFixedUrl = originalUri.buildUpon().appendQueryParameter("lch", uriBuilder.toString()).toString();
        }
        if (!TextUtils.isEmpty(postFixedUrl)) {
            shareBaseBean.setUrl(postFixedUrl);
        }
    }

    /**
     * Returns the still-encoded value of the first query pair that starts with "lch=", or null
     * when there is no query or no such pair.
     */
    private static String encodedLch(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("lch=")) {
                return pair.substring(4);
            }
        }
        return null;
    }

    /**
     * Maps a ShareChannels code to a display name; these names differ in spelling and case from
     * channelName, and unknown codes give "".
     */
    public static String channelNameForCode(int shareChannel) {
        switch (shareChannel) {
            case ShareChannels.CHANNEL_SINA_WEIBO:
                return "Weibo";
            case ShareChannels.CHANNEL_QZONE:
                return "Qzone";
            case ShareChannels.CHANNEL_SMS:
                return "sms";
            case ShareChannels.CHANNEL_WEIXIN_FRIEND:
                return "WeixinFriends";
            case ShareChannels.CHANNEL_WEIXIN_CIRCLE:
                return "WeixinTimeline";
            case ShareChannels.CHANNEL_QQ:
                return "QQ";
            case ShareChannels.CHANNEL_MORE:
                return "More";
            case ShareChannels.CHANNEL_COPY:
                return "Copy";
            case ShareChannels.CHANNEL_PASSWORD:
                return "Password";
            default:
                return "";
        }
    }

}
