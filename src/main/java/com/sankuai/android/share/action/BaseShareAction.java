package com.sankuai.android.share.action;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * Base of the share actions: one channel, bound to the context it shares from.
 */
public abstract class BaseShareAction implements IShareBase {

    protected Context context;

    public BaseShareAction(Context context) {
        this.context = context;
    }

    @Override
    public abstract void share(ShareBaseBean shareBaseBean, OnShareListener listener);

    /** Appends the content, after a space when the builder already has text; empty content is skipped. */
    protected static void appendContent(final StringBuilder builder, final ShareBaseBean shareBaseBean) {
        if (TextUtils.isEmpty(shareBaseBean.getContent())) {
            return;
        }
        if (TextUtils.isEmpty(builder)) {
            builder.append(shareBaseBean.getContent());
        } else {
            builder.append(' ').append(shareBaseBean.getContent());
        }
    }

    /** Appends the URL, after a space when the builder already has text; an empty URL is skipped. */
    protected static void appendUrl(final StringBuilder builder, final ShareBaseBean shareBaseBean) {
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
