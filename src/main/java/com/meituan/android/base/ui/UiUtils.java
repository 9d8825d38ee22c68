package com.meituan.android.base.ui;

import android.content.Context;

/**
 * Screen unit helpers.
 */
public class UiUtils {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
