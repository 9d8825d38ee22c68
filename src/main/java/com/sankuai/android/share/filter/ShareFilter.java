package com.sankuai.android.share.filter;

import com.sankuai.android.share.bean.AppBean;

/**
 * Decides whether a channel of the share panel takes part in a share.
 */
public interface ShareFilter {
    boolean accept(AppBean app);
}
