package com.meituan.android.nom;

import android.content.Context;
import android.content.Intent;

import com.meituan.android.nom.base.BaseKernel;
import com.meituan.android.nom.lyingkit.LyingkitTraceBody;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareDialog;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.android.share.service.ShareEventNames;
import com.sankuai.android.share.service.SingleChannelShareService;
import com.sankuai.android.share.service.SmsShareService;
import com.sankuai.android.share.service.WeiboShareService;

/**
 * Kernel of the "share" component: the share services of the tree under their Nom names
 * (@NomApiService / @NomService on the class, @NomApiInterface on the method).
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
    }
}
