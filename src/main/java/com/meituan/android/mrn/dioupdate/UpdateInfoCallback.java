/*
 * Receives the outcome of an update-info request: the auto-full flag and bundle lists, or the
 * error.
 */
package com.meituan.android.mrn.dioupdate;

import java.util.List;

public interface UpdateInfoCallback {
    void onResult(boolean autoFull, List<ResponseBundle> bundles, List<ResponseDeleteBundleInfo> deleteInfos);

    void onError(Throwable throwable);
}
