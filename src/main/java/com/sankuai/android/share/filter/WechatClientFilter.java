/*
 * Flags the WeChat friend and Moments channels when the WeChat client is either not installed or
 * not reported available. A null app yields true.
 */
package com.sankuai.android.share.filter;

import android.content.Context;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.util.AppInstallUtils;
import com.sankuai.android.share.util.ClientInstallUtils;

public class WechatClientFilter implements ShareFilter {

    Context context;

    public WechatClientFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app == null) {
            return true;
        }
        if (app.getId() == ShareChannels.CHANNEL_WEIXIN_FRIEND || app.getId() == ShareChannels.CHANNEL_WEIXIN_CIRCLE) {
            // The availability check runs only when the install check passes.
            if (!AppInstallUtils.isWechatInstalled(context) || !ClientInstallUtils.isWechatAvailable(context)) {
                return true;
            }
        }
        return false;
    }
}
