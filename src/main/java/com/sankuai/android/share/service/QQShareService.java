package com.sankuai.android.share.service;

import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomApiService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.bean.QQCallbackBean;

/**
 * Result of a QQ or QZone share (sent by QQShareListener when the share kernel is on): handed to
 * the caller's listener with its platform and status.
 */
@NomApiService(group = "share", module = "share", service = "qqShareService")
public class QQShareService {

    @NomApiInterface(name = "shareCallBack")
    public void shareCallBack(LyingkitTraceBody traceBody, QQCallbackBean bean) {
        if (bean == null) {
            TraceLogger.log(traceBody, "1", "QQ分享回调数据为空");
            return;
        }
        if (bean.shareListener != null) {
            bean.shareListener.share(bean.type, bean.shareStatus);
        }
        TraceLogger.log(traceBody, "0", "QQ分享回调 " + bean.type + " " + bean.shareStatus);
    }
}
