/*
 * Stand-in for the UI widget SDK's SnackbarBuilder (the maker's widget library, not served by any
 * registry): shows the message in a support-design Snackbar over the activity's content.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.support.design.widget.Snackbar;

public class SnackbarBuilder {
    private final Activity activity;
    private final String message;
    private final int duration;

    public SnackbarBuilder(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    public void show() {
        Snackbar.make(activity.findViewById(android.R.id.content), message, duration).show();
    }
}
