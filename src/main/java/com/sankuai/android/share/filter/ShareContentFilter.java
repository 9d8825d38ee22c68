/*
 * Flags the Weibo channel when the held share bean is missing or has nothing usable. Any other
 * channel, or a null app, yields false.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareContentFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public ShareContentFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_SINA_WEIBO) {
            if (shareBean == null) {
                return true;
            }
            // Content alone is enough to pass, e.g. url empty, content set, not a local image
            // gives false.
            if (TextUtils.isEmpty(shareBean.getUrl()) && !shareBean.isLocalImage() &&
                    TextUtils.isEmpty(shareBean.getContent())) {
                return true;
            }
            // A local image still needs its image URL.
            if (shareBean.isLocalImage() && TextUtils.isEmpty(shareBean.getImgUrl())) {
                return true;
            }
        }
        return false;
    }
}
