/*
 * Flags the QQ friend and QZone channels when the QQ client is either not installed or not
 * reported available, using the stored context for both checks.
 */
package com.sankuai.android.share.filter;

import android.content.Context;

import com.sankuai.android.share.ShareChannels;
import com.sankuai.android.share.bean.AppBean;
import com.sankuai.android.share.util.AppInstallUtils;
import com.sankuai.android.share.util.ClientInstallUtils;

public class InstalledClientFilter implements ShareFilter {

    Context context;

    public InstalledClientFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(AppBean app) {
        // Unlike the content filters, a null app yields true here.
        if (app == null) {
            return true;
        }
        if (app.getId() == ShareChannels.CHANNEL_QQ || app.getId() == ShareChannels.CHANNEL_QZONE) {
            // The availability check runs only when the install check passes, because ||
            // short-circuits.
            if (!AppInstallUtils.isQQInstalled(context) || !ClientInstallUtils.isQQAvailable(context)) {
                return true;
            }
        }
        return false;
    }
}
