/*
 * Flags the QQ friend channel when the held share bean is missing or incomplete for it. Any other
 * channel, or a null app, yields false.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class ImageShareFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public ImageShareFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_QQ) {
            if (shareBean == null) {
                return true;
            } else if (TextUtils.isEmpty(shareBean.getUrl()) && !shareBean.isLocalImage() &&
                    TextUtils.isEmpty(shareBean.getContent())) {
                return true;
            } else if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle())
                    && !shareBean.isLocalImage()) {
                return true;
            } else if (shareBean.isLocalImage() && TextUtils.isEmpty(shareBean.getImgUrl())) {
                return true;
            }
        }
        return false;
    }
}
