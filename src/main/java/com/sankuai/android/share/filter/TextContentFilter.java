/*
 * Flags the "more" channel when there is no share bean or no text to send. A local image with an
 * image URL is let through before any text check runs.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class TextContentFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public TextContentFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_MORE) {
            if (shareBean == null) {
                return true;
            }

            // Returns early so that an image-only share is not flagged for having no title or
            // content.
            if (shareBean.isLocalImage() && !TextUtils.isEmpty(shareBean.getImgUrl())) {
                return false;
            }

            // Flagged only when both content and title are empty; the URL is ignored.
            if (TextUtils.isEmpty(shareBean.getContent()) &&
                    TextUtils.isEmpty(shareBean.getTitle())) {
                return true;
            }
        }
        return false;
    }
}
