/*
 * Gives AppDelegate implementations empty default callbacks and leaves getOrder, getDependencies
 * and onCreate to subclasses.
 */
package com.sankuai.erp.mstore.base.delegate;

import android.content.Context;
import android.content.res.Configuration;

public abstract class DelegateAdapter implements AppDelegate {
    /**
     * Final, so it returns the manager's stored Application, which is null until setApplication
     * runs.
     */
    @Override
    public final Context getApplicationContext() {
        return DelegateManager.getInstance().getApplication();
    }

    @Override
    public void onTrimMemory(int level) {

    }

    /**
     * Final and empty, so subclasses cannot act in this phase.
     */
    @Override
    public final void attachBaseContext(Context application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
