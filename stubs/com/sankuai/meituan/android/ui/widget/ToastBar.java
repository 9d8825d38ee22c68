/*
 * Stand-in for the maker's UI toolkit toast bar (ToastBar in com.sankuai.meituan.android.ui.widget; no
 * registry serves it). Hands on to the support library's Snackbar; the duration takes Snackbar's values
 * (-1 short, 0 long, -2 until dismissed).
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

public class ToastBar {

    private final Snackbar snackbar;

    public ToastBar(Activity activity, CharSequence text, int duration) {
        this(activity.findViewById(android.R.id.content), text, duration);
    }

    public ToastBar(View view, CharSequence text, int duration) {
        snackbar = Snackbar.make(view, text, duration);
    }

    public ToastBar setAnchor(View anchor) {
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
