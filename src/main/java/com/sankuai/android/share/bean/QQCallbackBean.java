package com.sankuai.android.share.bean;

import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;

/**
 * One QQ share result handed to the share kernel: the shared bean, the caller's listener, the status and the platform.
 */
public class QQCallbackBean {
    public ShareBaseBean data;
    public ShareListener shareListener;
    public ShareListener.ShareStatus shareStatus;
    public ShareTypes.Platform2 type;
}
