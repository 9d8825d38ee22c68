package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * One share channel: shares a bean and reports the result to the listener.
 */
public interface ShareTypes {

    void share(ShareBaseBean shareBaseBean, ShareListener shareListener);

    enum Platform2 {
        WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ, QZONE, SINA_WEIBO, SMS, COPY, MORE_SHARE, PASSWORD
    }
}
