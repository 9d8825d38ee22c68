package com.meituan.epassport.base.utils;

import android.app.Activity;

/**
 * Whether an activity can still be used: not null, not finishing, not destroyed.
 */
public class ActivityUtils {

    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }
}
