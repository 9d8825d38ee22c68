package com.meituan.android.mrn.update;

import android.support.annotation.ag;

public interface BundleDownloadCallback {

    void onSuccess(MRNUrlModel mrnUrlModel);

    void onProgress(@ag String downloadUrl, @ag Integer progress, @ag Integer fileSize);

    /**
     * errorCode is a downloader error code or the non-200 HTTP status.
     */
    void onFailure(Throwable e, int errorCode);

}
