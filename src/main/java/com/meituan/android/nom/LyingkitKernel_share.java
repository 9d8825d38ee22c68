package com.meituan.android.nom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.meituan.android.nom.base.BaseKernel;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareDialog;
import com.sankuai.android.share.bean.QQCallbackBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.SharePanelData;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.service.PanelShareService;
import com.sankuai.android.share.service.QQShareService;
import com.sankuai.android.share.service.ShareEventNames;
import com.sankuai.android.share.service.SingleChannelShareService;
import com.sankuai.android.share.service.SmsShareService;
import com.sankuai.android.share.service.UtilShareService;
import com.sankuai.android.share.service.WeiboShareService;

/**
 * Kernel of the "share" component: the share services of the tree under their Nom names
 * (@NomApiService / @NomService on the class, @NomApiInterface on the method). The password
 * service has no class in the tree, so its calls find no service and return null.
 */
public class LyingkitKernel_share extends BaseKernel {

    public LyingkitKernel_share() {
        registerService("share_singleChannelService", SingleChannelShareService.class);
        registerApi(SingleChannelShareService.singleEvent, "single", LyingkitTraceBody.class, Context.class,
                ShareTypes.Platform2.class, ShareBaseBean.class, ShareListener.class);

        registerService("share_smsService", SmsShareService.class);
        registerApi(SmsShareService.smsEvent, "share", LyingkitTraceBody.class, Context.class,
                ShareTypes.Platform2.class, ShareBaseBean.class, ShareListener.class);

        registerService("share_weiboService", WeiboShareService.class);
        registerApi(ShareEventNames.weiboService, "share", LyingkitTraceBody.class, Context.class,
                ShareTypes.Platform2.class, ShareBaseBean.class, ShareListener.class);
        registerApi(ShareEventNames.weiboShareCallBack, "shareCallBack", LyingkitTraceBody.class, int.class,
                Intent.class, ShareActivity.class, ShareDialog.class);

        registerService("share_panelService", PanelShareService.class);
        registerApi("share_panelService_show", "show", LyingkitTraceBody.class, Activity.class, SharePanelData.class,
                ShareCallback.class, boolean.class, int.class);

        registerService("share_qqShareService", QQShareService.class);
        registerApi(ShareEventNames.qqShareCallBack, "shareCallBack", LyingkitTraceBody.class, QQCallbackBean.class);

        registerService("share_utilService", UtilShareService.class);
        registerApi("share_utilService_isAppInstall", "isAppInstall", LyingkitTraceBody.class, Context.class, String.class);
        registerApi("share_utilService_getLocalImageUrl", "getLocalImageUrl", LyingkitTraceBody.class, Context.class, Bitmap.class);
        registerApi("share_utilService_getShareChannelName", "getShareChannelName", LyingkitTraceBody.class, Context.class, int.class);
    }
}
