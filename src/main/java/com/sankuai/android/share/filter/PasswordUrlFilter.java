/*
 * Flags the password channel when there is no share bean or it has no password URL. Every other
 * channel, and a null app, yields false.
 */
package com.sankuai.android.share.filter;

import android.text.TextUtils;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.bean.ShareBaseBean;

public class PasswordUrlFilter implements ShareFilter {

    ShareBaseBean shareBean;

    public PasswordUrlFilter(ShareBaseBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app != null && app.getId() == ShareChannels.CHANNEL_PASSWORD) {
            if (shareBean == null) {
                return true;
            }
            if (TextUtils.isEmpty(shareBean.getPasswordUrl())) {
                return true;
            }
        }
        return false;
    }
}
