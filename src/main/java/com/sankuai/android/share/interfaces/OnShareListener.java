package com.sankuai.android.share.interfaces;

public interface OnShareListener {

    void share(IShareBase.ShareType type, ShareStatus status);

    enum ShareStatus {
        COMPLETE, FAILED, CANCEL
    }
}
