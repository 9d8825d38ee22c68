package com.sankuai.android.share.service;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomApiService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.action.ShareActionFactory;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.util.RandomStrings;
import com.sankuai.android.share.util.ShareDataReporter;

/**
 * Shares to one channel: SMS and Weibo through their share services, every other channel through
 * its share action.
 */
@NomApiService(group = "share", module = "share", service = "singleChannelService")
public class SingleChannelShareService {

    /**
     * Must equal "share_" + service + "_" + interface name from the annotations.
     */
    public static final String singleEvent = "share_singleChannelService_single";

    @NomApiInterface(name = "single")
    public void single(LyingkitTraceBody traceBody, Context context, ShareTypes.Platform2 platform, ShareBaseBean shareBaseBean, ShareListener shareListener) {
        if (context == null || shareBaseBean == null) {
            TraceLogger.log(traceBody, "1", "单渠道分享传入数据异常");
            return;
        }
        if (TextUtils.isEmpty(shareBaseBean.getAppshare())) {
            shareBaseBean.setAppshare(RandomStrings.generate());
        }
        ShareDataReporter.report(context, platform, shareBaseBean);
        if (platform == ShareTypes.Platform2.SMS) {
            new SmsShareService().share(traceBody, context, platform, shareBaseBean, shareListener);
        } else if (platform == ShareTypes.Platform2.SINA_WEIBO) {
            new WeiboShareService().share(traceBody, context, platform, shareBaseBean, shareListener);
        } else {
            ShareActionFactory.create(context, platform).share(shareBaseBean, shareListener);
        }
        TraceLogger.log(traceBody, "0", "单渠道分享调用成功");
    }
}
