package com.sankuai.erp.mstore.base.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's foreground and background switches (as an ActivityLifecycleMonitor reports them)
 * on to the registered ApplicationSwitchMonitors.
 */
public final class ApplicationLifecycleManager implements VisibilityListener {

    private static final ApplicationLifecycleManager instance = new ApplicationLifecycleManager();

    private final List<ApplicationSwitchMonitor> monitors = new CopyOnWriteArrayList<>();

    private ApplicationLifecycleManager() {
    }

    public static ApplicationLifecycleManager getInstance() {
        return instance;
    }

    public void registerMonitor(ApplicationSwitchMonitor monitor) {
        if (monitor != null && !monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    @Override
    public void onForeground() {
        for (ApplicationSwitchMonitor monitor : monitors) {
            monitor.applicationEnterForeground();
        }
    }

    @Override
    public void onBackground() {
        for (ApplicationSwitchMonitor monitor : monitors) {
            monitor.applicationEnterBackground();
        }
    }
}
