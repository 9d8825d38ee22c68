/*
 * Copies a share bean's title, content and URL as one string to the clipboard through
 * ClipboardHelper, then sets a message in ShareTextCache and reports the COPY share type to the
 * listener.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.R;
import com.sankuai.android.share.ShareTextCache;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ClipboardHelper;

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
        // A null bean only sets the empty-share message; the listener is not called in this case.
        if (shareBaseBean == null) {
            ShareTextCache.setTextFromResource(context, R.string.share_cannot_empty);
            return;
        }

        // The title, or an empty start when it is null, comes first; the two helpers then add
        // content and URL after it, so a bean missing all three leaves the builder empty.
        final StringBuilder builder = new StringBuilder(shareBaseBean.getTitle() == null ? "" : shareBaseBean.getTitle());
        appendContent(builder, shareBaseBean);
        appendUrl(builder, shareBaseBean);

        if (TextUtils.isEmpty(builder)) {
            ShareTextCache.setTextFromResource(context, R.string.share_cannot_empty);
            if (listener != null) {
                listener.share(ShareType.COPY, OnShareListener.ShareStatus.FAILED);
            }
            return;
        }

        // Success is reported only from onReady, so the success message and COMPLETE come when the
        // helper signals it is ready, not when this method returns.
        ClipboardHelper.copyTextOnInit(context, "share_clipboard", builder.toString(), "Label",
                new ClipboardHelper.ClipboardCallback() {
            @Override
            public void onReady() {
                ShareTextCache.setTextFromResource(context, R.string.share_copy_success);
                if (listener != null) {
                    listener.share(ShareType.COPY, OnShareListener.ShareStatus.COMPLETE);
                }
            }
        });
    }
}
