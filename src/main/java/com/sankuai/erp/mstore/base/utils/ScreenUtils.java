package com.sankuai.erp.mstore.base.utils;

import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Size of the screen in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static Size getScreenSize() {
        DisplayMetrics metrics = AppUtils.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
