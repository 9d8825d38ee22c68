package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * Callback of UpgradeManager.checkUpdate; the newer form of UpgradeListener, so either can be
 * handed on where the other is taken.
 */
public interface UpgradeCheckListener extends UpgradeListener {
    void onResult(VersionInfo versionInfo);

    void onError(UpgradeException e);

    @Override
    default void onVersionInfo(VersionInfo versionInfo) {
        onResult(versionInfo);
    }

    @Override
    default void onUpgradeError(UpgradeException exception) {
        onError(exception);
    }
}
