package com.sankuai.android.share.bean;

/**
 * A share through the channel panel: what to share, with the caller's extra information.
 */
public class SharePanelData {
    public ShareBaseBean shareBaseBean;
    public ShareExtraInfo shareExtraInfo;
}
