/*
 * Shows a horizontal progress dialog running from 0 to 100 that the user cannot cancel. It skips
 * show or dismiss when its activity is gone, finishing or destroyed. Any exception from either
 * call is logged instead of thrown.
 */
package com.sankuai.mstore.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SafeProgressDialog extends ProgressDialog {
    /**
     * Held weakly so an open dialog does not keep the activity reachable. An activity that has
     * been collected counts as not alive.
     */
    private WeakReference<Activity> activityRef;

    public SafeProgressDialog(Activity context) {
        this(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
    }

    public SafeProgressDialog(Activity context, int theme) {
        super(context, theme);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Determinate mode draws setProgress values against the max of 100. For example, a
        // progress of 40 fills 40% of the bar.
        setIndeterminate(false);
        setMax(100);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activityRef = new WeakReference<>(context);
    }

    @Override
    public void dismiss() {
        try {
            if (isActivityAlive()) {
                super.dismiss();
            }
        } catch (Exception e) {
            Log.e("SafeProgressDialog", "dismiss()", e);
        }
    }

    @Override
    public void show() {
        try {
            if (isActivityAlive()) {
                super.show();
            }
        } catch (Exception e) {
            Log.e("SafeProgressDialog", "show()", e);
        }
    }

    private boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null
                && !activityRef.get().isFinishing() && !activityRef.get().isDestroyed();
    }
}
