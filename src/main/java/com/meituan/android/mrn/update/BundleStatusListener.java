/*
 * Receives per-module bundle status as text updates, readiness with a local file, or errors, with
 * variants that also pass an MRNUrlModel and, when ready, a hash sign.
 */
package com.meituan.android.mrn.update;

import java.io.File;

@Deprecated
public interface BundleStatusListener {

    @Deprecated
    void onBundleStatus(String bundleUrl, String moduleID, String stateUpdate);

    @Deprecated
    void onBundleReady(String bundleUrl, String moduleID, File localFile);

    @Deprecated
    void onBundleError(String bundleUrl, String moduleID, String errorUpdate);

    @Deprecated
    void onBundleReadyWithModel(String bundleUrl, String moduleID, File localFile, String hashSign, MRNUrlModel mrnUrlModel);

    @Deprecated
    void onBundleErrorWithModel(String bundleUrl, String moduleID, String errorUpdate, MRNUrlModel mrnUrlModel);

}
