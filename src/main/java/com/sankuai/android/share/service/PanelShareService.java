package com.sankuai.android.share.service;

import android.app.Activity;

import com.meituan.android.nom.annotation.NomApiInterface;
import com.meituan.android.nom.annotation.NomApiService;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.ShareDialog;
import com.sankuai.android.share.bean.SharePanelData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;

/**
 * Shows the share panel over the calling screen; the channel picked reports to the caller's
 * callback. The password panel has no screen in this app: a password share reports FAILED.
 */
@NomApiService(group = "share", module = "share", service = "panelService")
public class PanelShareService {

    @NomApiInterface(name = "show")
    public void show(LyingkitTraceBody traceBody, Activity activity, SharePanelData shareData, final ShareCallback callback,
                     boolean isPassword, int platform) {
        if (isPassword) {
            TraceLogger.log(traceBody, "1", "口令面板不可用");
            if (callback != null) {
                callback.onShareResult(ShareTypes.Platform2.PASSWORD, ShareListener.ShareStatus.FAILED);
            }
            return;
        }
        ShareDialog.showPanel(activity, shareData.shareBaseBean, ShareChannels.CHANNEL_ALL, null, new ShareListener() {
            @Override
            public void share(ShareTypes.Platform2 type, ShareStatus status) {
                if (callback != null) {
                    callback.onShareResult(type, status);
                }
            }
        });
        TraceLogger.log(traceBody, "0", "分享面板展示");
    }
}
