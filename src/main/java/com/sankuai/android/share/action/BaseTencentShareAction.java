package com.sankuai.android.share.action;

import android.content.Context;

import com.tencent.connect.share.QzoneShare;

/**
 * Base of the actions that share through the QQ open SDK.
 */
public abstract class BaseTencentShareAction extends BaseShareAction {

    protected QzoneShare qZoneApi;

    public BaseTencentShareAction(Context context) {
        super(context);
        qZoneApi = new QzoneShare(context);
    }
}
