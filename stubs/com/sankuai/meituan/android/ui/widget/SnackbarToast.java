/*
 * Stand-in for the maker's UI toolkit toast (SnackbarToast in com.sankuai.meituan.android.ui.widget; no registry
 * serves it). Hands on to the support library's Snackbar on the activity's content view; the duration
 * takes Snackbar's values (-1 short, 0 long, -2 until dismissed).
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarToast {

    private final Snackbar snackbar;

    public SnackbarToast(Activity activity, CharSequence text, int duration) {
        View root = activity.findViewById(android.R.id.content);
        snackbar = Snackbar.make(root, text, duration);
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
