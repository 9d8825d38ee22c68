/*
 * Builds the Bundle for a QQ Zone share from a bean and hands it to qZoneApi, with a
 * TencentUiListener relaying the result to the caller's listener. A local image produces a request
 * carrying only the image path; any other bean becomes a share with a capped title and summary
 * plus its target URL. Both kinds add a one-element image URL list.
 */
package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase.ShareType;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.TencentUiListener;

import java.util.ArrayList;

/**
 * QQ空间分享
 */
public class QZoneShareAction extends BaseTencentShareAction {

    /**
     * Instantiates a new QZone share action.
     *
     * @param context the context
     */
    public QZoneShareAction(final Context context) {
        super(context);
    }

    @Override
    public void share(final ShareBaseBean shareBaseBean, final OnShareListener listener) {
        // shareToQzone needs an Activity, so a null or non-Activity context ends the call without
        // notifying the listener.
        if (shareBaseBean == null || context == null || !(context instanceof Activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(shareBaseBean.getImgUrl()) && shareBaseBean.isLocalImage()) {
            bundle.putInt("req_type", 6);
            bundle.putString("imageLocalUrl", shareBaseBean.getImgUrl());
        } else {
            bundle.putInt("req_type", 1);
            // Titles over 200 characters keep only the first 200, so a 250-character title is cut
            // to indices 0 to 199; the summary below is capped at 600 the same way.
            if (!TextUtils.isEmpty(shareBaseBean.getTitle(ShareType.QZONE))
                    && shareBaseBean.getTitle(ShareType.QZONE).length() > 200) {
                bundle.putString("title",
                        shareBaseBean.getTitle(ShareType.QZONE).substring(0, 200));
            } else {
                bundle.putString("title",
                        shareBaseBean.getTitle(ShareType.QZONE));
            }

            if (!TextUtils.isEmpty(shareBaseBean.getContent()) && shareBaseBean.getContent()
                    .length() > 600) {
                bundle.putString("summary",
                        shareBaseBean.getContent().substring(0, 600));
            } else {
                bundle.putString("summary", shareBaseBean.getContent());
            }

            bundle.putString("targetUrl", shareBaseBean.getUrl());
        }

        ArrayList<String> urls = new ArrayList<String>();
        // The list always holds exactly one entry: the bean's image URL, or the fixed fallback URL
        // when that is empty; in the local-image case it repeats the local path.
        if (TextUtils.isEmpty(shareBaseBean.getImgUrl())) {
            urls.add("http://p1.cdn.example/mmc/__32063339__5800600.png");
        } else {
            urls.add(shareBaseBean.getImgUrl());
        }

        bundle.putStringArrayList("imageUrl", urls);
        qZoneApi.shareToQzone((Activity) context, bundle,
                new TencentUiListener(listener, context, ShareType.QZONE, shareBaseBean));
    }
}
