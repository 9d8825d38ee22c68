/*
 * Static helpers for screen sizes, animations, count text, dialogs and view measurement. Screen
 * height is cached in a static field after the first successful lookup and reused from then on.
 * Each animation factory returns a new configured object that the caller starts, and none of them
 * touch a view themselves.
 */
package com.sankuai.meituan.shortvideo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.text.DecimalFormat;

public class DisplayUtils {
    private static int cachedWidth;

    /**
     * This stays 0 until a display is read, and once positive it is never refreshed, even if the
     * screen changes.
     */
    private static int cachedHeight;

    /**
     * Produces at least one integer digit and exactly one decimal place, used by formatCount.
     */
    private static final DecimalFormat COUNT_FORMAT = new DecimalFormat("#0.0");

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            // With no context there is no density to use, so the dp value is truncated and
            // returned as pixels.
            return (int) dpValue;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            return (int) (dpValue * dm.density + 0.5f);
        } else {
            // Falls back to a density of 3 when the metrics are unavailable.
            return (int) (dpValue * 3f + 0.5f);
        }
    }

    /**
     * Returns 0 for a null context. If the display is null, it returns the still-zero cache, so
     * the next call tries the lookup again.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        } else if (cachedHeight > 0) {
            return cachedHeight;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                cachedHeight = dm.heightPixels;
            }
            return cachedHeight;
        }
    }

    public static ScaleAnimation createScaleAnimation(long duration,
                                                      float from, float to, long startOffset) {
        // Both pivots are 0.5 relative to the view itself, so the view scales about its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setStartOffset(startOffset);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    public static RotateAnimation createRotateAnimation(long duration,
                                                        int from, float to) {
        // This rotates about the view's centre. The start angle is an int parameter while the end
        // angle is a float.
        RotateAnimation rotateAnimation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(duration);
        return rotateAnimation;
    }

    public static TranslateAnimation createTranslateAnimation(long duration,
                                                              float fromX, float toX, float fromY, float toY, long startOffset) {
        // This constructor treats all four values as absolute pixel offsets from the view's
        // current position.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(startOffset);
        return animation;
    }

    /**
     * Unlike the scale and translate factories, this sets no interpolator, so the animation's
     * default applies.
     */
    public static AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha, long duration, long startOffset) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);

        return animation;
    }


    /**
     * Counts of 10000 and above are shown in units of ten thousand with one decimal and a "w"
     * suffix; for example, 12345 becomes 1.2345, which is formatted as "1.2w". Smaller counts are
     * printed as they are, so 9999 stays "9999".
     */
    public static String formatCount(long num) {
        if (num >= 10000L) {
            return COUNT_FORMAT.format(num / 10000d) + "w";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Skips showing when the activity is null or finishing. Any exception from show, including one
     * caused by a null dialog, is swallowed, so a failed show leaves no trace.
     */
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        try {
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception ignore) {
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        Resources res = context.getResources();
        if (res == null) {
            return 0;
        }

        int statusBarHeight = 0;
        // Looks up the system dimension by name; getIdentifier returns 0 when it is not found,
        // which leaves the height at 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * The height argument only affects the first provisional layout. The final height comes from
     * measuring with an unspecified height at the given exact width.
     */
    public static void measureAndLayout(View layout, int width, int height) {
        /**
         * 先给一个固定尺寸进行布局
         */
        layout.layout(0, 0, width, height);

        /**
         * 让视图按照指定宽度来测量，预先获得其高度
         */
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED));

        /**
         * 按测量后的尺寸重新布局
         */
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }
}
