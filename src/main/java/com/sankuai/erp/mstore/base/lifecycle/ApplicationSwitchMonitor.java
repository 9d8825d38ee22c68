package com.sankuai.erp.mstore.base.lifecycle;

/**
 * Told by ApplicationLifecycleManager when the app goes to the foreground or the background.
 */
public interface ApplicationSwitchMonitor {

    void applicationEnterForeground();

    void applicationEnterBackground();
}
