/*
 * Stand-in for the Aurora start-up framework's Application base (the maker's start-up SDK, not
 * served): a plain Application that calls the subclass's start-up hook a() when it is created.
 */
package com.meituan.android.aurora;

import android.app.Application;

public abstract class AuroraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        a();
    }

    protected abstract void a();
}
