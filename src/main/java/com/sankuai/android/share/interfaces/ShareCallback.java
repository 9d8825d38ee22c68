/*
 * Callback for share progress and the final result per platform; onShareResult takes
 * ShareListener.ShareStatus, not the nested enum.
 */
package com.sankuai.android.share.interfaces;

public interface ShareCallback {
    void onProgress(int progress);

    void onShareResult(ShareTypes.Platform2 platform, ShareListener.ShareStatus status);

    enum ShareStatus {
        COMPLETE, FAILED, CANCEL
    }
}
