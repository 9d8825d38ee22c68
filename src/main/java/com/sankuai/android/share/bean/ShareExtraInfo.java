package com.sankuai.android.share.bean;

/**
 * Extra information of the calling business that goes with a share call into the share kernel's zone.
 */
public class ShareExtraInfo {
}
