/*
 * Starts an in-app screen addressed by a fixed URI and restricted to this app's package, passing
 * it the share bean and the context's hash code, and waits for its result with request code 1.
 */
package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * The type Weibo share action.
 */
public class WeiboShareAction extends BaseShareAction {

    private static final String WEIBO_SHARE_URL = "exampleapp://www.app.example/weiboShareActivity";

    /**
     * Instantiates a new Weibo share action.
     *
     * @param context the context
     */
    public WeiboShareAction(final Context context) {
        super(context);
    }

    @Override
    public void share(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        if (context == null) {
            return;
        }
        // Only an Activity can call startActivityForResult; any other context does nothing.
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(WEIBO_SHARE_URL));
            // Content over 1024 characters is cut to its first 1024 on the caller's bean itself,
            // before the bean is put in the intent.
            if (!TextUtils.isEmpty(shareBaseBean.getContent())
                    && shareBaseBean.getContent().length()
                    > 1024) {
                shareBaseBean.setContent(shareBaseBean.getContent()
                        .substring(0, 1024));
            }
            intent.putExtra("extra_share_data", shareBaseBean);
            intent.putExtra("hashCode", context.hashCode());
            intent.setPackage(context.getPackageName());
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }
}
