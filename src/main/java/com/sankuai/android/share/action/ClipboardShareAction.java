package com.sankuai.android.share.action;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareToast;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ClipboardUtil;

/**
 * The type Clipboard share action.
 */
public class ClipboardShareAction extends BaseShareAction {

    /**
     * Instantiates a new Clipboard share action.
     *
     * @param context the context
     */
    public ClipboardShareAction(final Context context) {
        super(context);
    }

    @Override
    public void share(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        if (shareBaseBean == null) {
            ShareToast.setTextFromResource(context, R.string.share_cannot_empty);
            return;
        }

        final StringBuilder builder = new StringBuilder(shareBaseBean.getTitle());
        appendContent(builder, shareBaseBean);
        appendUrl(builder, shareBaseBean);

        if (TextUtils.isEmpty(builder)) {
            ShareToast.setTextFromResource(context, R.string.share_cannot_empty);
            if (listener != null) {
                listener.share(ShareType.COPY, OnShareListener.ShareStatus.FAILED);
            }
            return;
        }

        ClipboardUtil.copyTextOnInit(context, "Label", builder.toString(), "share_clipboard",
                new ClipboardUtil.OnCopyListener() {
            @Override
            public void onReady() {
                ShareToast.setTextFromResource(context, R.string.share_copy_success);
                if (listener != null) {
                    listener.share(ShareType.COPY, OnShareListener.ShareStatus.COMPLETE);
                }
            }
        });
    }

    private void appendContent(final StringBuilder builder, final ShareBaseBean shareBaseBean) {
        if (TextUtils.isEmpty(shareBaseBean.getContent())) {
            return;
        }
        if (TextUtils.isEmpty(builder)) {
            builder.append(shareBaseBean.getContent());
        } else {
            builder.append(' ').append(shareBaseBean.getContent());
        }
    }

    private void appendUrl(final StringBuilder builder, final ShareBaseBean shareBaseBean) {
        if (TextUtils.isEmpty(shareBaseBean.getUrl())) {
            return;
        }
        if (TextUtils.isEmpty(builder)) {
            builder.append(shareBaseBean.getUrl());
        } else {
            builder.append(' ').append(shareBaseBean.getUrl());
        }
    }
}
