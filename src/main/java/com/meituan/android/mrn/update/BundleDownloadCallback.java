/*
 * Receives the outcome of one bundle download: success with a metrics model, progress updates, or
 * failure with an error code.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Nullable;

public interface BundleDownloadCallback {

    void onSuccess(MRNUrlModel mrnUrlModel);

    void onProgress(@Nullable String downloadUrl, @Nullable Integer progress, @Nullable Integer fileSize);

    void onFailure(Throwable e, int errorCode);

}
