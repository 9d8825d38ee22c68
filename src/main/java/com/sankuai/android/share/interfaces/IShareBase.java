package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * One share channel of the older API, reporting to an OnShareListener.
 */
public interface IShareBase {

    void share(ShareBaseBean shareBaseBean, OnShareListener listener);

    enum ShareType {
        WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ, QZONE, SINA_WEIBO, SMS, COPY, MORE_SHARE
    }
}
