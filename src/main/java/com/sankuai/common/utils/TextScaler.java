/*
 * Rescales the text in a view tree when a font-size setting changes. applyScaleChange turns the
 * old and new settings into factors through getScaleFactor. It then walks the tree depth-first and
 * multiplies each TextView's current pixel size by their ratio. Sizes are changed relative to what
 * is shown now, so previousFontSize must be the setting last applied, or sizes drift.
 */
package com.sankuai.common.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @description: 字体大小
 */
public class TextScaler {

    // 字体尺寸常量
    private static final float NORMAL_SCALE = 1.0f; 
    private static final float SMALL_SCALE = 0.9f;  
    private static final float LARGE_SCALE = 1.1f;  
    private static final float EXTRA_LARGE_SCALE = 1.2f; 

    // 应用字体缩放变化
    public static void applyScaleChange(View rootView, int previousFontSize, int currentFontSize) {
        // Equal settings would give a ratio of 1, so returning here skips a tree walk that changes
        // nothing.
        if (previousFontSize == currentFontSize) return; 

        float previousScale = getScaleFactor(previousFontSize);
        float currentScale = getScaleFactor(currentFontSize);

        if (rootView instanceof TextView) {
            scaleTextSize((TextView) rootView, previousScale, currentScale);
        } else if (rootView instanceof ViewGroup) {
            scaleChildren((ViewGroup) rootView, previousScale, currentScale);
        }
    }

    // 重置文本缩放
    public static void resetTextScale(View rootView, int currentFontSize) {
        // Scales from the current setting back to MEDIUME, whose factor is 1.0.
        applyScaleChange(rootView, currentFontSize, FontSize.MEDIUME.getValue());
    }

    // 根据字体尺寸常量返回对应的缩放因子
    public static float getScaleFactor(int fontSize) {
        // Any other int, including MEDIUME and values outside 0–3, falls back to NORMAL_SCALE.
        return (fontSize == FontSize.SMALL.getValue()) ? SMALL_SCALE :
                (fontSize == FontSize.LARGE.getValue()) ? LARGE_SCALE :
                        (fontSize == FontSize.EXTRA_LARGE.getValue()) ? EXTRA_LARGE_SCALE : NORMAL_SCALE;
    }

    // 缩放文本大小
    private static void scaleTextSize(TextView textView, float previousScale, float currentScale) {
        float originalTextSize = textView.getTextSize();
        // The result is the current size times currentScale/previousScale, so applying the reverse
        // change restores the size up to float rounding. For example, 20px from SMALL to LARGE
        // gives 20*1.1/0.9 ≈ 24.44px.
        float newTextSize = originalTextSize * currentScale / previousScale;
        // Pixels match the unit returned by getTextSize; the one-argument setTextSize takes sp and
        // would apply the display scaling again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    // 缩放子视图
    private static void scaleChildren(ViewGroup viewGroup, float previousScale, float currentScale) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = viewGroup.getChildAt(i);

            // TextView subclasses such as Button and EditText are scaled too; other leaf views are
            // skipped.
            if (childView instanceof TextView) {
                scaleTextSize((TextView) childView, previousScale, currentScale);
            } else if (childView instanceof ViewGroup) {
                scaleChildren((ViewGroup) childView, previousScale, currentScale);
            }
        }
    }

    public enum FontSize {
        /**
         * applyScaleChange and getScaleFactor compare these ints against the font-size arguments.
         */
        SMALL(0), MEDIUME(1), LARGE(2), EXTRA_LARGE(3);

        private int value;

        private FontSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
