/*
 * Stand-in for the MetricX SDK's AppLifecycleHelper (com.meituan.android.common.metricx.helpers,
 * no files here): counts the started activities and tells its listeners when the app goes to the
 * background.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleHelper INSTANCE = new AppLifecycleHelper();
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private int startedActivities;

    public interface AppStateListener {
        void onBackground();
    }

    public static AppLifecycleHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void register(AppStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            for (AppStateListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
