/*
 * Stand-in for the metrics SDK's activity tracker (com.meituan.metrics.lifecycle, not served by any
 * registry): the page and activity in front. Registered as the application's activity lifecycle
 * callbacks it keeps both up to date; otherwise they stay empty.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MetricsActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public static volatile String currentPage = "";
    private static volatile String currentActivityName = "";

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivityName = activity.getClass().getName();
        currentPage = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
