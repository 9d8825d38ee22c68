/*
 * Flags the WeChat friend channel when the held share bean is missing or incomplete, using the
 * same three checks as the Moments filter. Any other channel, or a null app, yields false.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class ImageCompletenessFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public ImageCompletenessFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_WEIXIN_FRIEND) {
            if (shareBean == null) {
                return true;
            } else if (TextUtils.isEmpty(shareBean.getUrl())
                    && TextUtils.isEmpty(shareBean.getImgUrl())
                    && TextUtils.isEmpty(shareBean.getContent())) {
                return true;
            } else if (!TextUtils.isEmpty(shareBean.getUrl()) && TextUtils.isEmpty(shareBean.getTitle())
                    && TextUtils.isEmpty(shareBean.getContent()) && !shareBean.isLocalImage()) {
                return true;
            } else if (shareBean.isLocalImage() && TextUtils.isEmpty(shareBean.getImgUrl())) {
                return true;
            }
        }
        return false;
    }
}
