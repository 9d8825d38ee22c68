package com.sankuai.android.share.bean;

import com.sankuai.android.share.interfaces.ShareTypes;

/**
 * A share to one channel: what to share, on which platform, with the caller's extra information.
 */
public class ShareChannelData {
    public ShareBaseBean shareBaseBean;
    public ShareExtraInfo shareExtraInfo;
    public ShareTypes.Platform2 shareType;
}
