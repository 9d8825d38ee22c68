/*
 * Changes the status bar's colour and whether content draws beneath it. On API 21 and later the
 * window's own status bar colour and system UI flags are set. On API 19–20 setStatusBarColor
 * inserts a coloured view of status bar height as the decor view's first child, pushes the first
 * content child down by that height and tags the decor view true. The mode methods later remove
 * that view, undo the margin and set the tag to false, so the decor tag is the state these calls
 * share.
 */
package com.meituan.android.mrn.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meituan.android.mrn.R;

public final class StatusBarUtil {

    /**
     * Shift and mask pull 8-bit channels out of an ARGB int: red at bit 16, green at 8, blue at 0.
     */
    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int BYTE_MASK = 255;
    /**
     * An alpha of 0 leaves each colour channel unchanged in blendColorAlpha.
     */
    public static final int DEFAULT_ALPHA = 0;
    public static final float MAX_ALPHA_FLOAT = 255.0F;
    public static final float ROUNDING_OFFSET = 0.5F;
    /**
     * Fully transparent black; passed through blendColorAlpha it becomes opaque black 0xFF000000.
     */
    private static final int TRANSPARENT_BLACK =
            Color.parseColor("#00000000");

    private StatusBarUtil() {
    }

    @TargetApi(19)
    public static void setStatusBarDefaultColor(Activity activity) {
        // Applies the mrn_dark_blue_background_color resource with alpha 0, so the colour is kept
        // but made fully opaque.
        setStatusBarColorWithAlpha(
                activity,
                activity.getResources().getColor(R.color.mrn_dark_blue_background_color),
                DEFAULT_ALPHA
        );
    }

    @TargetApi(19)
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        // The colour's own alpha byte is ignored; alpha here scales the channels, 0 keeping them
        // and 255 giving black.
        setStatusBarColor(activity, blendColorAlpha(color, alpha));
    }

    @TargetApi(19)
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Below API 19 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 21 and later this flag is added only to be cleared again in
            // applyStatusBarColorApi21.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyStatusBarColorApi21(color, window, contentView);
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                // A true tag means an earlier call already inserted the colour view at index 0, so
                // only its colour changes and the margin is not added twice.
                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean
                        && (Boolean) decorView.getTag()) {
                    View view = decorView.getChildAt(0);
                    if (view != null) {
                        view.setBackgroundColor(color);
                    }
                } else {
                    int statusBarHeight = getStatusBarHeight(activity);

                    View firstChild = contentView.getChildAt(0);
                    if (firstChild != null) {
                        ViewCompat.setFitsSystemWindows(firstChild, false);

                        // The cast requires the first content child to have
                        // FrameLayout.LayoutParams; the added top margin keeps it below the
                        // inserted colour view.
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
                        flp.topMargin += statusBarHeight;
                        firstChild.setLayoutParams(flp);
                    }

                    View statusBarColorView = new View(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                    params.gravity = Gravity.TOP;
                    statusBarColorView.setLayoutParams(params);
                    statusBarColorView.setBackgroundColor(color);
                    // Index 0 is where the mode methods look for this view when removing it.
                    decorView.addView(statusBarColorView, 0);

                    decorView.setTag(true);
                }
            }
        }
    }

    @TargetApi(21)
    private static void applyStatusBarColorApi21(int color, Window window, ViewGroup contentView) {
        // Translucency is cleared and system bar backgrounds are drawn so that setStatusBarColor
        // takes effect; the content child then fits system windows and stays below the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        View childView = contentView.getChildAt(0);
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, true);
        }
    }

    /**
     * 改变沉浸式状态栏的模式
     */
    @TargetApi(19)
    public static void setStatusBarMode(Activity activity, boolean isLightMode) {
        if (activity == null) return;

        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View childView = contentView.getChildAt(0);
        if (childView != null) {
            // Lets content extend under the status bar.
            ViewCompat.setFitsSystemWindows(childView, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyStatusBarModeApi21(isLightMode, window, childView);
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();

                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean
                        && (Boolean) decorView.getTag()) {
                    // Removes the view setStatusBarColor inserted at index 0 and undoes its
                    // margin. The topMargin check keeps the margin from going negative: a margin
                    // of 20 stays 20 when the bar height is 24.
                    decorView.removeView(decorView.getChildAt(0));

                    View firstChild = contentView.getChildAt(0);
                    if (firstChild != null) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
                        if (flp != null && flp.topMargin >= statusBarHeight) {
                            flp.topMargin -= statusBarHeight;
                            firstChild.setLayoutParams(flp);
                        }
                    }
                    decorView.setTag(false);
                }
            }

        } else {
            setStatusBarColor(activity, activity.getResources().getColor(R.color.mrn_black));
        }

        // setSystemUiVisibility replaces all flags: light mode asks for dark status bar icons,
        // otherwise every flag is cleared, including those set by setStatusBarLightMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    isLightMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @TargetApi(21)
    private static void applyStatusBarModeApi21(boolean isLightMode, Window window, View childView) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Light mode gives a fully transparent bar with translucency cleared. Dark mode keeps the
        // translucent flag added by the caller and sets opaque black, since blending transparent
        // black with alpha 0 yields 0xFF000000.
        if (isLightMode) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(TRANSPARENT_BLACK);
        } else {
            window.setStatusBarColor(blendColorAlpha(TRANSPARENT_BLACK, DEFAULT_ALPHA));
        }

        if (childView != null) {
            // Makes the child re-dispatch window insets after its fitsSystemWindows change.
            ViewCompat.requestApplyInsets(childView);
        }
    }

    @TargetApi(19)
    public static void setStatusBarLightMode(Activity activity, boolean isBlackStatusBarText) {
        // Same structure as setStatusBarMode, but the API 21 branch sets the system UI flags
        // itself, and there is no API 23 step and no fallback below API 19.
        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View childView = contentView.getChildAt(0);
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                applyStatusBarLightModeApi21(isBlackStatusBarText, window, childView);
            } else {
                ViewGroup decorView = (ViewGroup) window.getDecorView();

                if (decorView.getTag() != null && decorView.getTag() instanceof Boolean
                        && (Boolean) decorView.getTag()) {
                    decorView.removeView(decorView.getChildAt(0));

                    View firstChild = contentView.getChildAt(0);
                    if (firstChild != null) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
                        if (flp != null && flp.topMargin >= statusBarHeight) {
                            flp.topMargin -= statusBarHeight;
                            firstChild.setLayoutParams(flp);
                        }
                    }
                    decorView.setTag(false);
                }
            }
        }
    }

    @TargetApi(21)
    private static void applyStatusBarLightModeApi21(boolean isBlackStatusBarText, Window window, View childView) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (isBlackStatusBarText) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(TRANSPARENT_BLACK);
            // Layout flags let content draw beneath the transparent bar with stable insets; the
            // other branch clears all flags with SYSTEM_UI_FLAG_VISIBLE.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        } else {
            window.setStatusBarColor(blendColorAlpha(TRANSPARENT_BLACK, DEFAULT_ALPHA));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        if (childView != null) {
            ViewCompat.requestApplyInsets(childView);
        }
    }

    // The height of the system status bar in pixels, 0 if the system does not tell it.
    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    // Darkens each channel of the color by the given alpha and returns it fully opaque.
    private static int blendColorAlpha(int parentColor, int alpha) {
        // Example: colour 0x336699 with alpha 51 gives multiplier 0.8, so red 51 becomes 41, green
        // 102 becomes 82 and blue 153 becomes 122, returning 0xFF29527A; adding 0.5 before
        // truncating rounds to the nearest value.
        float bgMultiplier = 1.0F - alpha / MAX_ALPHA_FLOAT;
        int r = (int) ((parentColor >> RED_SHIFT & BYTE_MASK) * bgMultiplier + ROUNDING_OFFSET);
        int g = (int) ((parentColor >> 8 & BYTE_MASK) * bgMultiplier + ROUNDING_OFFSET);
        int b = (int) ((parentColor & BYTE_MASK) * bgMultiplier + ROUNDING_OFFSET);

        return 0xff000000 | r << RED_SHIFT | g << 8 | b;
    }
}
