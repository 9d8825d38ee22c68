/*
 * Receives the QQ SDK's IUiListener callbacks for a QQ friend or QZone share and turns each
 * outcome into a ShareListener status. When the plugin ShareConfig reports Lyingkit enabled, each
 * callback packs the bean, listener, status and platform into a QQCallbackBean and passes it to
 * LyingkitKernel under the key share_qqShareService_shareCallBack, with no other local handling.
 * Otherwise it may set text in ShareTextCache, notifies the listener, then sends a Statistics
 * event through ShareReporter and a MonitorContext success or failure. All fields are set once in
 * a constructor and read by the three callbacks.
 */
package com.sankuai.android.share.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.share.SharePageHelper;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.nom.lyingkit.LyingkitKernel;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.meituan.android.nom.lyingkit.LyingkitZone;
import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.bean.QQCallbackBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.plugins.ShareConfig;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class QQShareListener implements IUiListener {

    /**
     * May be null; each local path checks it before calling share.
     */
    private ShareListener listener;
    private Context context;
    /**
     * Set only by the second constructor; with the first it stays null and goes as null into the
     * LyingkitZone.
     */
    private LyingkitTraceBody trace;
    private ShareTypes.Platform2 platform;
    private ShareBaseBean shareBean;

    /**
     * Leaves trace null, so prefer the other constructor when a trace body exists for the Lyingkit
     * route.
     */
    public QQShareListener(ShareListener listener, Context context, ShareTypes.Platform2 platform, ShareBaseBean shareBean) {
        this.listener = listener;
        this.context = context;
        this.platform = platform;
        this.shareBean = shareBean;
    }

    public QQShareListener(LyingkitTraceBody trace, ShareListener listener, Context context, ShareTypes.Platform2 platform,
                           ShareBaseBean shareBean) {
        this.trace = trace;
        this.listener = listener;
        this.context = context;
        this.platform = platform;
        this.shareBean = shareBean;
    }

    @Override
    public void onComplete(Object response) {
        // This branch does not touch ShareTextCache, call the listener or report; the listener
        // travels only inside the bean handed to LyingkitKernel.
        if (ShareConfig.getInstance().isLyingkitEnabled()) {
            QQCallbackBean bean = new QQCallbackBean();
            bean.data = shareBean;
            bean.shareListener = this.listener;
            bean.shareStatus = ShareListener.ShareStatus.COMPLETE;
            bean.type = platform;
            LyingkitKernel.invoke(
                    new LyingkitZone("share", "5.22.2", trace, "0"),
                    "share_qqShareService_shareCallBack", bean);
        } else {
            // Guards only the text cache; the reporting calls below still receive the context as
            // it is.
            if (context != null) {
                ShareTextCache.setTextFromResource(context, R.string.share_success);
            }

            if (listener != null) {
                listener.share(platform, ShareListener.ShareStatus.COMPLETE);
            }

            // Success and error both use sort -999, while onCancel uses 2, so in the event sort is
            // what separates a cancel from an error.
            reportShareResult("success", "-999");
            reportQqShare(platform, true);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (ShareConfig.getInstance().isLyingkitEnabled()) {
            QQCallbackBean bean = new QQCallbackBean();
            bean.data = shareBean;
            bean.shareListener = this.listener;
            bean.shareStatus = ShareListener.ShareStatus.FAILED;
            bean.type = platform;
            LyingkitKernel.invoke(
                    new LyingkitZone("share", "5.22.2", trace, "0"),
                    "share_qqShareService_shareCallBack", bean);
        } else {
            // Stores the SDK's error message as given; a null uiError leaves the cached text
            // untouched.
            if (uiError != null && context != null) {
                ShareTextCache.setText(context, uiError.errorMessage);
            }

            if (listener != null) {
                listener.share(platform, ShareListener.ShareStatus.FAILED);
            }

            reportShareResult("fail", "-999");
            reportQqShare(platform, false);
        }
    }

    /**
     * Sets no cached text, and a cancel is counted as a failure in both the Statistics event and
     * MonitorContext.
     */
    @Override
    public void onCancel() {
        if (ShareConfig.getInstance().isLyingkitEnabled()) {
            QQCallbackBean bean = new QQCallbackBean();
            bean.data = shareBean;
            bean.shareListener = this.listener;
            bean.shareStatus = ShareListener.ShareStatus.CANCEL;
            bean.type = platform;
            LyingkitKernel.invoke(
                    new LyingkitZone("share", "5.22.2", trace, "0"),
                    "share_qqShareService_shareCallBack", bean);
        } else {
            if (listener != null) {
                listener.share(platform, ShareListener.ShareStatus.CANCEL);
            }

            reportShareResult("fail", "2");
            reportQqShare(platform, false);
        }
    }

    /**
     * Sends one MonitorContext success or failure under biz_share, with separate keys for QQ
     * friend and QZone; the map carries only the current page name. Any other platform sends
     * nothing. Callers pass the platform field, which this parameter shadows.
     */
    private void reportQqShare(ShareTypes.Platform2 platform, boolean isSuccess) {
        Map reportMap = new HashMap<>();
        reportMap.put("belongPage", SharePageHelper.getPageName());
        if (platform == ShareTypes.Platform2.QQ) {
            if (isSuccess) {
                MonitorContext.reportSuccess("biz_share", "qq_friend_share", "qq_friend_share_success", reportMap);
            } else {
                MonitorContext.reportFailure("biz_share", "qq_friend_share", "qq_friend_share_fail",
                        "QQ好友分享失败", reportMap);
            }
        } else if (platform == ShareTypes.Platform2.QZONE) {
            if (isSuccess) {
                MonitorContext.reportSuccess("biz_share", "qq_qzone_share", "qq_qzone_share_success", reportMap);
            } else {
                MonitorContext.reportFailure("biz_share", "qq_qzone_share", "qq_qzone_share_fail",
                        "QQ空间分享失败", reportMap);
            }
        }
    }

    /**
     * Builds the Statistics event for one outcome and sends it through ShareReporter. Every caller
     * passes a non-empty literal result, so in practice only the Statistics.isInitialized check
     * can stop the report.
     */
    private void reportShareResult(String result, String sort) {
        if (TextUtils.isEmpty(result) || !Statistics.isInitialized()) {
            return;
        }
        Map<String, Object> val = new HashMap<>();
        // Platforms other than QQ and QZONE still get both title keys, as empty strings.
        if (platform == ShareTypes.Platform2.QQ) {
            val.put("title", "qq");
            val.put("title_name", "QQ好友");
        } else if (platform == ShareTypes.Platform2.QZONE) {
            val.put("title", "qqzone");
            val.put("title_name", "QQ空间");
        } else {
            val.put("title", "");
            val.put("title_name", "");
        }
        val.put("result", result);

        // With a null bean every bean-derived key is still written as an empty string, so the
        // event keeps the same key set either way.
        if (shareBean != null) {
            val.put("bg_name", TextUtils.isEmpty(shareBean.getBg()) ? "" : shareBean.getBg());
            val.put("bu_name", TextUtils.isEmpty(shareBean.getBu()) ? "" : shareBean.getBu());
            val.put("cid", shareBean.getCid());
            // getShareType dereferences shareBean, so it is called only inside this non-null
            // branch.
            val.put("type", getShareType());
        } else {
            val.put("bg_name", "");
            val.put("bu_name", "");
            val.put("cid", "");
            val.put("type", "");
        }
        val.put("main_title", this.shareBean != null ? this.shareBean.getTitle() : "");
        val.put("sub_title", this.shareBean != null ? this.shareBean.getContent() : "");
        val.put("image_url", this.shareBean != null ? this.shareBean.getImgUrl() : "");
        val.put("wxapp", "");
        val.put("pagenm", SharePageHelper.getPageName());
        val.put("sort", sort);
        val.put("appshare", this.shareBean != null ? this.shareBean.getAppshare() : "");
        ShareReporter.report(context, "b_e7rrs", "c_sxr976a", val);
    }

    /**
     * Classifies the share: any URL or short URL gives "H5"; otherwise a non-empty image URL gives
     * the image label and anything else an empty string. Example: url empty, hasShortUrl false,
     * imgUrl set gives the image label.
     */
    private String getShareType() {
        if (TextUtils.isEmpty(shareBean.getUrl()) && !shareBean.hasShortUrl()) {
            if (!TextUtils.isEmpty(shareBean.getImgUrl())) {
                return "图片";
            }
            return "";
        }
        return "H5";
    }
}
