package com.sankuai.android.share.interfaces;

import android.content.Context;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Turns QQ SDK callbacks into OnShareListener results and text cache messages.
 */
public class TencentUiListener implements IUiListener {

    private OnShareListener listener;
    private Context context;
    private IShareBase.ShareType type;
    private ShareBaseBean shareBean;

    public TencentUiListener(OnShareListener listener, Context context, IShareBase.ShareType type, ShareBaseBean shareBean) {
        this.listener = listener;
        this.context = context;
        this.type = type;
        this.shareBean = shareBean;
    }

    @Override
    public void onComplete(Object response) {
        if (context != null) {
            ShareTextCache.setTextFromResource(context, R.string.share_success);
        }
        if (listener != null) {
            listener.share(type, OnShareListener.ShareStatus.COMPLETE);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (uiError != null && context != null) {
            ShareTextCache.setText(context, uiError.errorMessage);
        }
        if (listener != null) {
            listener.share(type, OnShareListener.ShareStatus.FAILED);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.share(type, OnShareListener.ShareStatus.CANCEL);
        }
    }
}
