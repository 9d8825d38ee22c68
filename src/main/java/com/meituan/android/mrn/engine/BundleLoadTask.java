package com.meituan.android.mrn.engine;

import com.facebook.react.ReactInstanceManager;

/**
 * A bundle running in a React instance, with the instance's manager.
 */
public class BundleLoadTask {
    private final ReactInstanceManager reactInstanceManager;

    public BundleLoadTask(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
