/*
 * Static Android helpers for UI code: reading system dimensions and brightness, measuring text,
 * toggling strike-through, building color state lists, rendering a view into a bitmap and
 * converting between dp, sp and px. Most helpers reach resources and system services through
 * AppUtils rather than a passed Context, while the unit conversions take a Context. Two static
 * fields hold process-wide state: the screen size, computed on first request and then reused, and
 * a status bar height that callers store and read back. The brightness and delayed-enable helpers
 * schedule Runnables on the main thread through AppUtils, so the activity or view they capture
 * stays referenced until those run.
 */
package com.sankuai.erp.mstore.base.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sankuai.ng.common.log.Log2;

import java.lang.reflect.Method;

/**
 * @ClassName DisplayUtils
 * @Description 显示相关工具函数
 */
public final class DisplayUtils {

    /**
     * Filled by the first getScreenSize call and returned from then on; it is never reset, so a
     * later change of display size is not picked up.
     */
    private static ScreenSize screenSize;

    private DisplayUtils() {
    }

    /**
     * Orientation-free screen dimensions: shortSide and longSide are the min and max of the
     * display's width and height, so a 1920x1080 display gives 1080 and 1920 in either rotation.
     */
    public static class ScreenSize {
        public int shortSide;
        public int longSide;
    }

    /*
     * 保存起来的状态栏的高度
     */
    private static int savedStatusBarHeight = 0;

    /**
     * Returns whatever setSavedStatusBarHeight last stored, or 0 if nothing was stored; nothing in
     * this class fills it from getStatusBarHeight.
     */
    public static int getSavedStatusBarHeight() {
        return savedStatusBarHeight;
    }

    public static void setSavedStatusBarHeight(int savedStatusBarHeight) {
        DisplayUtils.savedStatusBarHeight = savedStatusBarHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0 instead of failing.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = AppUtils.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppUtils.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取全屏尺寸
     */
    public static ScreenSize getScreenSize() {
        // getRealSize reports the full display without subtracting system bars, so the cached size
        // can be larger than the app window.
        if (screenSize != null) {
            return screenSize;
        }
        screenSize = new ScreenSize();
        Point p = new Point();
        WindowManager wm = (WindowManager) AppUtils.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealSize(p);
        screenSize.shortSide = Math.min(p.x, p.y);
        screenSize.longSide = Math.max(p.x, p.y);
        return screenSize;
    }

    /**
     * 获取文字像素
     */
    public static Rect getTextBounds(String text, TextView view) {
        // A null text yields an empty Rect of zeros; otherwise the bounds come from the TextView's
        // own paint, so its current text size and typeface apply.
        if (text == null) {
            return new Rect();
        }
        Rect mRect = new Rect();
        TextPaint mTextPaint = view.getPaint();
        mTextPaint.getTextBounds(text, 0, text.length(), mRect);
        return mRect;
    }

    /**
     * 获取文字像素
     */
    public static Rect measureTextBounds(String text, Paint paint, Rect cacheRect) {
        // Writes into the caller's Rect so repeated measuring allocates nothing; for null text the
        // Rect comes back unchanged, still holding whatever it held before.
        if (text == null) {
            return cacheRect;
        }
        paint.getTextBounds(text, 0, text.length(), cacheRect);
        return cacheRect;
    }

    /**
     * 设置删除线
     */
    public static void setStrikeThrough(TextView tv) {
        // The current paint flags are read, the strike-through bit is OR-ed in and the result
        // written back, so other flags such as anti-aliasing are kept.
        tv.getPaint().setFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * 取消删除线
     */
    public static void clearStrikeThrough(TextView tv) {
        // Masks out only the strike-through bit, leaving every other paint flag as it was.
        tv.getPaint().setFlags(tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * 获取尺寸(px单位)
     */
    public static int getDimensionPixelOffset(@DimenRes int resId) {
        return AppUtils.getApplication().getResources().getDimensionPixelOffset(resId);
    }

    /**
     * 获取颜色
     */
    public static int getColor(@ColorRes int id) {
        return AppUtils.getApplication().getResources().getColor(id);
    }

    /**
     * 获取输入框的文字
     */
    public static String getEditTextString(EditText editText) {
        // Both a null Editable and empty content give "", so callers never receive null.
        Editable text = editText.getText();
        if (text != null) {
            String str = text.toString();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return "";
    }

    /**
     * 设置是否显示软键盘, 反射, 所以不一定成功
     *
     * @param editText
     * @param show
     * @return
     */
    public static boolean setShowSoftInputOnFocus(EditText editText, boolean show) {
        // From API 21 the public method is called directly; below that, two method names are tried
        // in turn by reflection, each failure is swallowed, and false is returned only when both
        // attempts fail.
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(show);
            return true;
        }
        Method method;
        try {
            method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, show);
            return true;
        } catch (Exception e) {
            // silence
        }
        try {
            method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, show);
            return true;
        } catch (Exception e) {
            // silence
        }
        return false;
    }

    /**
     * 获取屏幕亮度
     *
     * @return [0-1]
     */
    public static float getScreenBrightness() {
        ContentResolver contentResolver = AppUtils.getApplication().getContentResolver();
        float screenBrightness = 0;
        try {
            // The system setting is an integer divided by 255 to give a 0-1 fraction, e.g. 128
            // gives about 0.502; if reading fails the error is logged and 0 is returned.
            screenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            Log2.error(e);
        }
        return screenBrightness;
    }


    /**
     * 设置 屏幕亮度, 不是系统设置模式. 必须在UI线程设置
     */
    private static void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // The value goes into this window's layout parameters, leaving the system setting
        // unchanged; the attributes have to be set back on the window for the change to apply.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }


    /**
     * 从系统屏幕亮度开始, 逐步将窗口亮度调至最大
     */
    public static void raiseBrightnessGradually(final Activity activity) {
        // 获取系统的屏幕亮度
        final float brightness = getScreenBrightness();
        // Posting keeps the first window change on the main thread, as setWindowBrightness
        // requires.
        AppUtils.postToMainThread(new Runnable() {
            // The Runnable keeps the running level in its own field, so each re-post of this same
            // object continues from where the previous step stopped.
            float currentBrightness = brightness;

            @Override
            public void run() {
                // Ends the chain once the activity is finishing or destroyed, so no further step
                // touches its window.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Each step adds 0.02 and caps at 1, with 20 ms between steps: starting from 0.5
                // it takes about 25 steps, roughly half a second, to reach full brightness, after
                // which nothing more is scheduled.
                currentBrightness += 0.02f;
                currentBrightness = Math.min(1, currentBrightness);
                setWindowBrightness(activity, currentBrightness);
                if (currentBrightness < 1) {
                    AppUtils.runOnUiThreadDelayed(this, 20);
                }
            }
        });
    }

    /**
     * 将任意View转换为Bitmap
     *
     * @param view
     * @param config Bitmap.Config.ARGB_8888 Bitmap.Config.RGB_565
     * @return
     */
    public static Bitmap viewToBitmap(View view, Bitmap.Config config) {
        // Returns null for a null view and also whenever drawing fails, since the catch below logs
        // and returns null.
        if (view == null) {
            return null;
        }

        // A view that has not been laid out has zero size, so it is measured without constraints
        // (the same UNSPECIFIED spec serves for width and height) and laid out at its measured
        // size before capture.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, widthSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        try {
            final int width = view.getWidth();
            int height;
            // For list and scroll views the bitmap height is the sum of the heights of the
            // children currently attached; for a list that covers only the rows it has created,
            // not every adapter item.
            if (view instanceof AbsListView) {
                height = 0;
                AbsListView absListView = (AbsListView) view;
                for (int i = 0; i < absListView.getChildCount(); i++) {
                    View child = absListView.getChildAt(i);
                    height += child.getHeight();
                }
            } else if (view instanceof ScrollView) {
                height = 0;
                ScrollView scrollView = (ScrollView) view;
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    View child = scrollView.getChildAt(i);
                    height += child.getHeight();
                }
            } else {
                height = view.getHeight();
            }
            // If width or height is still 0, or the bitmap is too large, createBitmap throws and
            // the catch returns null.
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            // Shifting by the scroll position puts the scrolled content at the bitmap origin. A
            // ScrollView is captured over its full content height, so it is not shifted.
            if (!(view instanceof ScrollView)) {
                canvas.translate(-view.getScrollX(), -view.getScrollY());
            }
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | Exception e) {
            Log2.error(e);
            return null;
        }
    }

    /**
     * 暂时让view失效一段时间
     *
     * @param view
     * @param delayMills
     */
    public static void disableTemporarily(final View view, long delayMills) {
        // Disables at once and re-enables after delayMills on the UI thread; the Runnable keeps a
        // reference to the view until then.
        view.setEnabled(false);
        AppUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMills);
    }

    public static boolean isLightColor(int color) {
        // Weights red, green and blue into one brightness value and compares it with 192: white
        // gives 255 and counts as light, while pure red gives 0.299*255, about 76, and does not.
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) >= 192;
    }

    public static @ColorInt
    int getHalfTransparentColor(int color) {
        // Replaces any existing alpha with half opacity (127) and keeps the RGB channels.
        return withAlpha(color, 0.5f);
    }

    public static @ColorInt
    int withAlpha(int base, float alpha) {
        // alpha is a 0-1 fraction and the product is truncated, so 0.5 gives 127; only the RGB
        // bits of base are kept, so its own alpha is discarded.
        int a = (int) (alpha * 255.0f);
        int r = (base & 0x00ff0000) >> 16;
        int g = (base & 0x0000ff00) >> 8;
        int b = (base & 0x000000ff);
        return Color.argb(a, r, g, b);
    }

    /**
     * ColorStateList uses the first spec that matches the view's state, so order matters: pressed
     * and enabled first, then enabled, and the empty spec, which matches any state, last as the
     * fallback.
     */
    private static int[][] colorStates = new int[][]{
            new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
            new int[]{android.R.attr.state_enabled},
            new int[]{}};

    /**
     * 按 pressed、enabled、其它 3种状态创建 ColorStateList
     *
     * @param enabledColor  pressed时取其半透明色, enabled时直接使用
     * @param disabledColor 其它状态使用
     */
    public static ColorStateList createColorStateList(@ColorRes int enabledColor, @ColorRes int disabledColor) {
        // pressed+enabled gets enabledColor at half alpha, enabled gets enabledColor itself, and
        // every other state (that is, not enabled) gets disabledColor.
        int[] colors = new int[]{
                getHalfTransparentColor(getColor(enabledColor)),
                getColor(enabledColor),
                getColor(disabledColor)};
        // colors lines up index by index with colorStates, so the two arrays must keep the same
        // length and order.
        return new ColorStateList(colorStates, colors);
    }

    /**
     * [创建默认颜色列表，和 selector通用模板一样]
     *
     * @param defaultColor
     */
    public static ColorStateList createDefaultColorStateList(@ColorRes int defaultColor) {
        // With one color in both slots, enabled and disabled look the same and only the pressed
        // state differs, drawn at half alpha.
        return createColorStateList(defaultColor, defaultColor);
    }

    /**
     * 用dimen中的定义的px尺寸(非sp尺寸), 直接设置文字
     *
     * @param pixelSizeResId
     */
    public static void setTextSizeFromResource(TextView textView, @DimenRes int pixelSizeResId) {
        // The dimension is resolved to pixels and applied as px, so the font scale is not applied
        // again as it would be for an sp size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getResources().getDimensionPixelSize(pixelSizeResId));
    }

    /**
     * 根据设备的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.0,
        // 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据设备的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        // Divides by density and rounds the same way: 31 px at density 2.0 gives 15.5 + 0.5 = 16
        // dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据设备的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale setting, so the same px value maps to fewer
        // sp when fonts are enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据设备的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        // Multiplies by scaledDensity and rounds half up: at scaledDensity 3.0, 14 sp gives 42 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
