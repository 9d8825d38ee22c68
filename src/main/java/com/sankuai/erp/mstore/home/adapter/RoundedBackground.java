/*
 * Builds a solid rectangle drawable whose four corners share one radius, from a color string.
 */
package com.sankuai.erp.mstore.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

class RoundedBackground {
    /**
     * 创建一个背景色位指定颜色、四个圆角半径都是指定值的Drawable
     *
     * @param background 背景色
     * @param radius     圆角半径
     * @return 指定的Drawable
     */
    public static GradientDrawable createRoundedBackground(String background, float radius) {
        GradientDrawable gradientDrawable = new android.graphics.drawable.GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // unknown input. For example, "#FF0000" with 8f gives red with 8px corners.
        int backgroundColor = Color.parseColor(background);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radius);

        return gradientDrawable;
    }

}
