package com.sankuai.android.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Registered by ShareTextCache for the activity that starts a share screen. The share screen's
 * result text arrives here once and is cached under the starting activity; the receiver then
 * unregisters itself.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_TEXT = "share_text";

    private WeakReference<Activity> activityRef;

    public ShareBroadcastReceiver(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = activityRef.get();
        if (activity != null && intent != null) {
            String text = intent.getStringExtra(EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                ShareTextCache.initCache();
                ShareTextCache.putText(activity.hashCode(), text);
            }
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
