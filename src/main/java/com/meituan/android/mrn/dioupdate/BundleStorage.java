package com.meituan.android.mrn.dioupdate;

import java.io.File;

/**
 * Bundle一些操作接口
 */
public interface BundleStorage {
    /**
     * bundle当前的版本号
     */
    int getVersionCode();

    /**
     * 是否有对应（name, version）的bundle
     */
    boolean isBundleExist(String name, String version);

    /**
     * 安装本地zip包
     */
    boolean install(String name, String version, File bundle, boolean installNow);

    /**
     * 更新时是否需要重启
     */
    boolean needUpdate(String name, String version, boolean needRestart);

    /**
     * {@param name}，{@param version}在沙盒中持有的路径
     */
    File getBundleFile(String name, String version);
}
