package com.sankuai.erp.mstore;

import android.app.Activity;

import com.sankuai.erp.mstore.base.lifecycle.ActivityLifecycleMonitor;
import com.sankuai.erp.mstore.base.lifecycle.ApplicationLifecycleManager;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;

/**
 * The app's activity callbacks: keeps the current page in RuntimeEnv and reports foreground and
 * background switches to ApplicationLifecycleManager.
 */
public class MStoreLifecycleCallbacks extends ActivityLifecycleMonitor {

    public MStoreLifecycleCallbacks() {
        addVisibilityListener(ApplicationLifecycleManager.getInstance());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (activity != null) {
            RuntimeEnv.ins().setCurrentPage(activity.getClass().getSimpleName());
        }
    }
}
