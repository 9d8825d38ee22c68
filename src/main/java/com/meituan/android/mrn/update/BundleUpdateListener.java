/*
 * Callback that receives a bundle update check's result lists or its error.
 */
package com.meituan.android.mrn.update;

import java.util.List;

public interface BundleUpdateListener {
    void onResult(boolean success, List<Bundle> meta, List<BundleInfo> validInfos);

    void onError(Throwable error);
}
