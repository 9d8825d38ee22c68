package com.sankuai.erp.mstore.base.lifecycle;

/**
 * Notified by ActivityLifecycleMonitor when an activity is destroyed while none are started.
 */
public interface DestroyListener {
    /**
     * 应用完全销毁的回调
     */
    void onDestroyed();
}
