/*
 * Flags the WeChat Moments channel when the held share bean is missing, empty or incomplete for
 * that channel. Any other channel, or a null app, yields false; the checks run in order and the
 * first match returns true.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareTypes;

public class ContentCompletenessFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public ContentCompletenessFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_WEIXIN_CIRCLE) {
            if (shareBean == null) {
                return true;
            }
            // Nothing to share at all: URL, image URL and content are all empty.
            if (TextUtils.isEmpty(shareBean.getUrl())
                    && TextUtils.isEmpty(shareBean.getImgUrl())
                    && TextUtils.isEmpty(shareBean.getContent())) {
                return true;
            }
            // A bare link is not enough here: with a URL but no content, no Moments-specific title
            // and no local image, the channel is flagged; e.g. url set, content and title empty,
            // isLocalImage false gives true.
            if (!TextUtils.isEmpty(shareBean.getUrl())
                    && TextUtils.isEmpty(shareBean.getContent())
                    && TextUtils.isEmpty(shareBean.getTitle(ShareTypes.Platform2.WEIXIN_CIRCLE))
                    && !shareBean.isLocalImage()) {
                return true;
            }
            // A local-image share must carry an image URL, whatever the other fields hold.
            if (shareBean.isLocalImage() && TextUtils.isEmpty(shareBean.getImgUrl())) {
                return true;
            }
        }
        return false;
    }
}
