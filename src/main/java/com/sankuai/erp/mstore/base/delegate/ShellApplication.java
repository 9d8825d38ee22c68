/*
 * Turns the Application itself into a delegate: each system lifecycle callback calls super first
 * and then the matching method on the AppDelegateManager singleton. The application registers
 * itself with that manager during attachBaseContext. The lifecycle overrides are final, so
 * subclasses customize behavior only through onCreateDelegate and subDelegates, which init and
 * getDelegates forward to.
 */
package com.sankuai.erp.mstore.base.delegate;

import android.content.Context;
import android.content.res.Configuration;

import com.meituan.android.aurora.AuroraApplication;
import com.sankuai.ng.common.log.Log2;

/**
 * 壳工程的Application，用于接管操作系统抛出的生命周期事件，分发给Delegate
 *
 */

public abstract class ShellApplication extends AuroraApplication implements ApplicationDelegate {

    @Override
    public final void onCreate() {
        super.onCreate();
        AppDelegateManager.getInstance().init();
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The manager receives this application as its context, registers it as a delegate, and
        // then gets the base context, all before Android calls onCreate and so before the
        // manager's init runs.
        AppDelegateManager.getInstance().attachContext(this);
        AppDelegateManager.getInstance().registerDelegate(this);
        AppDelegateManager.getInstance().attachBaseContext(base);

    }


    @Override
    public final void onTerminate() {
        super.onTerminate();
        AppDelegateManager.getInstance().dispatchTerminate();
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDelegateManager.getInstance().dispatchConfigurationChanged(newConfig);
    }


    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        AppDelegateManager.getInstance().dispatchLowMemory();
    }


    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppDelegateManager.getInstance().dispatchTrimMemory(level);
    }


    /**
     * The application's own hooks only log the event, using the concrete class's canonical name as
     * the tag.
     */
    @Override
    public void dispatchTerminate() {
        Log2.info(getClass().getCanonicalName(), "onTerminateDelegate invoked!");
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        Log2.info(getClass().getCanonicalName(), "onConfigurationChangedDelegate invoked!");
    }

    @Override
    public void dispatchLowMemory() {
        Log2.info(getClass().getCanonicalName(), "onLowMemoryDelegate invoked!");
    }

    @Override
    public void dispatchTrimMemory(int level) {
        Log2.info(getClass().getCanonicalName(), "onTrimMemoryDelegate invoked!");
    }

    @Override
    public void attachContext(Context ctx) {

    }

    /**
     * The manager's init reaches the application through these, as it does every other delegate.
     */
    @Override
    public final void init() {
        onCreateDelegate();
    }

    @Override
    public final Class[] getDelegates() {
        return subDelegates();
    }

    protected abstract void onCreateDelegate();

    protected abstract Class[] subDelegates();

    @Override
    public final @Level
    int getLevel() {
        // Fixed at the top value, 4, and final, so subclasses cannot lower it.
        return LEVEL_HIGHEST;
    }

    @Override
    protected void a() {

    }

}
