package com.sankuai.android.share.action;

import android.content.Context;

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
}
