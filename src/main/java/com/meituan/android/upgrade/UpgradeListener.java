package com.meituan.android.upgrade;

import com.meituan.android.uptodate.model.VersionInfo;

/**
 * 用于获取当前App的最新版本信息的回调。
 */
public interface UpgradeListener {
    /**
     * 当有有信息时会回调该方法
     *
     * @param versionInfo 当即获取到的最新版本信息
     */
    void onVersionInfo(VersionInfo versionInfo);

    /**
     * 当发生错误时会回调该方法
     *
     * @param exception 异常信息
     */
    void onUpgradeError(UpgradeException exception);
}
