package com.sankuai.erp.mstore.base.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

/**
 * Dimensions and drawables of the app's resources.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int getDimen(@DimenRes int id) {
        return ResourceUtils.getDimen(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ResourceUtils.getDrawable(id);
    }
}
