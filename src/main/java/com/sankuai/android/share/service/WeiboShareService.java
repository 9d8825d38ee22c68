/*
 * Launches an in-app Weibo share screen through a deep-link URI and handles the result that screen
 * returns. share checks the context, trims the content, puts the share bean into an intent and
 * starts the activity for a result with request code 1. shareCallBack later reads the callback
 * code from the result intent, tells the ShareActivity the outcome, and reports it through
 * ShareReporter and MonitorContext. It then dismisses the dialog and finishes the activity. Both
 * paths write TraceLogger entries, with "0" on the invoked and success branches and "1" on the
 * failure branches.
 */
package com.sankuai.android.share.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.share.SharePageInfo;
import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareDialog;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.meituan.skyeye.library.core.MonitorContext;

import java.util.HashMap;
import java.util.Map;

@NomService(module = "share", group = "share", name = "weiboService")
public class WeiboShareService extends AbstractShareService {
    /**
     * Resolved as intent data, and setPackage below limits the match to this app's own package, so
     * an activity here must declare a filter for this URI.
     */
    private static final String WEIBO_SHARE_ACTIVITY_URI = "iexampleapp://www.app.example/weiboShareActivity";

    @Override
    @NomApiInterface(name = "weibo")
    public void share(LyingkitTraceBody body, Context context, ShareTypes.Platform2 platform, ShareBaseBean data, ShareListener shareListener) {
        // Logged before the null check, so every call leaves a trace, including calls that fail at
        // once.
        TraceLogger.log(body, "0", "调用微博分享 Service 接口成功");
        if (context == null) {
            TraceLogger.log(body, "1", "微博分享传入数据类型异常---context = null");
            return;
        }
        // startActivityForResult exists only on Activity. Any other context logs the bean's title,
        // content, URL and image URL, and nothing is launched.
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(WEIBO_SHARE_ACTIVITY_URI));
            // Content longer than 1024 characters is cut to its first 1024; for example, 1500
            // characters become 1024. The caller's bean is changed in place, so the shortened text
            // stays in it after this call. isEmpty also covers null content.
            if (!TextUtils.isEmpty(data.getContent()) && data.getContent().length() > 1024) {
                data.setContent(data.getContent().substring(0, 1024));
            }
            // The bean travels as an intent extra under "extra_share_data", the same key
            // shareCallBack reads back from the result intent.
            intent.putExtra("extra_share_data", data);
            intent.putExtra("hashCode", context.hashCode());
            intent.setPackage(context.getPackageName());
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            TraceLogger.log(body, "1", "微博分享唤起失败---title:"
                    + data.getTitle() + "  content:"
                    + data.getContent() + " URLString:"
                    + data.getUrl() + " imageURLString:"
                    + data.getImgUrl());
        }
    }

    /**
     * Handles the result of the activity that share started. With no activity there is nothing to
     * notify or finish, so it returns without dismissing the dialog.
     */
    @NomApiInterface(name = "shareCallBack")
    private void shareCallBack(LyingkitTraceBody body, int resultCode, Intent data, ShareActivity activity, ShareDialog shareDialog) {
        if (activity == null) {
            return;
        }
        // Stays null when there is no result intent, and ShareReporter is called with that null in
        // that case.
        ShareBaseBean shareBaseBean = null;
        if (data != null) {
            shareBaseBean = data.getParcelableExtra("extra_share_data");
        }
        // Only RESULT_OK is mapped to an outcome. Any other result code, a missing intent, or an
        // unknown or missing "extra_call_back" value (default -1) skips notification and
        // reporting, but the dialog is still dismissed and the activity still finished.
        if (resultCode == Activity.RESULT_OK) {
            int callback = data != null ? data.getIntExtra("extra_call_back", -1) : -1;
            switch (callback) {
                case 0:
                    activity.share(ShareTypes.Platform2.SINA_WEIBO, ShareListener.ShareStatus.COMPLETE);
                    ShareReporter.report(activity, shareBaseBean, "success", "-999");
                    trackShareResult(true);
                    TraceLogger.log(body, "0", "微博 分享成功");
                    break;
                case 1:
                    activity.share(ShareTypes.Platform2.SINA_WEIBO, ShareListener.ShareStatus.FAILED);
                    ShareReporter.report(activity, shareBaseBean, "fail", "-999");
                    trackShareResult(false);
                    TraceLogger.log(body, "1", "微博 分享失败");
                    break;
                case 2:
                    activity.share(ShareTypes.Platform2.SINA_WEIBO, ShareListener.ShareStatus.CANCEL);
                    // A cancel is reported as "fail" with code "2", where success and failure both
                    // use "-999". It is also counted as a failure in monitoring.
                    ShareReporter.report(activity, shareBaseBean, "fail", "2");
                    trackShareResult(false);
                    TraceLogger.log(body, "1", "微博 分享取消");
                    break;
            }
        }
        if (shareDialog != null) {
            shareDialog.dismissDialog();
        }
        // Runs on every branch once the activity is non-null, so the share screen always closes
        // after a result.
        activity.finish();
    }

    /**
     * 监控数据上报
     *
     * @param isSuccess 分享结果，是否成功
     */
    private void trackShareResult(boolean isSuccess) {
        // Each event carries the current belongPage. Only the failure event adds a message string.
        Map reportMap = new HashMap<>();
        reportMap.put("belongPage", SharePageInfo.getBelongPage());
        if (isSuccess) {
            MonitorContext.report("biz_share", "sina_weibo_share", "sina_weibo_share_success", reportMap);
        } else {
            MonitorContext.report("biz_share", "sina_weibo_share", "sina_weibo_share_fail", "新浪微博分享失败", reportMap);
        }
    }
}
