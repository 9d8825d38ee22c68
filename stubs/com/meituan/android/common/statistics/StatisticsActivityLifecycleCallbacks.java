/*
 * Stand-in for the statistics SDK's StatisticsActivityLifecycleCallbacks
 * (com.meituan.android.common.statistics, no files here): the automatic page view when an activity
 * comes to the front and page disappear when it leaves, on the default channel, for the pages
 * that did not turn them off. The activity's class name stands as the page's cid.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.utils.AppUtil;

public class StatisticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        String pageInfoKey = AppUtil.generatePageInfoKey(activity);
        Channel channel = Statistics.getChannel();
        if (channel != null && Statistics.isAutoPVEnabled(pageInfoKey)) {
            channel.writePageView(pageInfoKey, activity.getClass().getName(), null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String pageInfoKey = AppUtil.generatePageInfoKey(activity);
        Channel channel = Statistics.getChannel();
        if (channel != null && Statistics.isAutoPDEnabled(pageInfoKey)) {
            channel.writePageDisappear(pageInfoKey, activity.getClass().getName(), null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
