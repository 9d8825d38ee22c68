/*
 * Stand-in for the UI widget SDK's ActivityToast (the maker's widget library, not served by any
 * registry): a short message shown over an activity, here an Android Toast; a negative duration
 * means the short one.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.widget.Toast;

public class ActivityToast {
    private final Activity activity;
    private final String message;
    private final int duration;

    public ActivityToast(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    public void show() {
        Toast.makeText(activity, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
