package com.meituan.epassport.manage.utils;

import android.content.res.ColorStateList;

/**
 * Colour lists for the step header: one colour when activated, one when selected, one otherwise.
 */
public class ColorStateUtils {

    public static ColorStateList createColorStateList(int normal, int activated, int selected) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{activated, selected, normal});
    }
}
