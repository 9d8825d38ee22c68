package com.sankuai.erp.mstore.base.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

/**
 * The app's resources by id, read from the Application.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(@ColorRes int id) {
        return AppUtils.getColor(id);
    }

    public static ColorDrawable getColorDrawable(@ColorRes int id) {
        return new ColorDrawable(getColor(id));
    }

    /**
     * The dimension in whole pixels (fraction dropped).
     */
    public static int getDimen(@DimenRes int id) {
        return (int) AppUtils.getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return AppUtils.getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return AppUtils.getDrawable(id);
    }
}
