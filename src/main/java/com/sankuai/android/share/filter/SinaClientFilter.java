/*
 * Flags the Weibo channel when its client is not installed or not reported available. Note that a
 * null app yields true rather than false.
 */
package com.sankuai.android.share.filter;

import android.content.Context;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.util.AppInstallUtils;
import com.sankuai.android.share.util.ClientInstallUtils;

public class SinaClientFilter implements ShareFilter {

    Context context;

    public SinaClientFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(AppBean app) {
        if (app == null) {
            return true;
        }
        // Availability is checked only when the install check passes, because || short-circuits.
        if (app.getId() == ShareChannels.CHANNEL_SINA_WEIBO && (!AppInstallUtils.isWeiboInstalled(context) || !ClientInstallUtils.isWeiboAvailable(context))) {
            return true;
        }
        return false;
    }
}
