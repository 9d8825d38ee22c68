/*
 * Flags the copy channel when there is no share bean or it has no URL, title or content to copy.
 * Image fields are not consulted, and other channels yield false.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class LinkContentFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public LinkContentFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_COPY) {
            if (shareBean == null) {
                return true;
            }
            if (TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle())
                    && TextUtils.isEmpty(shareBean.getContent())) {
                return true;
            }
        }
        return false;
    }
}
