package com.sankuai.erp.mstore.base.lifecycle;

/**
 * Notified by ActivityLifecycleMonitor when the started count leaves or reaches zero.
 */
public interface VisibilityListener {
    /**
     * 应用切换到前台的回调
     */
    void onForeground();

    /**
     * 应用切换到后台的回调
     */
    void onBackground();
}
