/*
 * Single-method callback receiving the platform and one of three final share statuses.
 */
package com.sankuai.android.share.interfaces;

public interface ShareListener {

    void share(ShareTypes.Platform2 type, ShareStatus status);

    enum ShareStatus {
        COMPLETE, FAILED, CANCEL
    }
}
