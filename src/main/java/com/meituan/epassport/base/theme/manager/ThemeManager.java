package com.meituan.epassport.base.theme.manager;

import com.meituan.epassport.base.ResourceIds;

/**
 * Static view of the SDK theme for the manage screens and the host's widgets; reads
 * base.theme.ThemeManager.
 */
public class ThemeManager {

    public static int getThemeColor() {
        return com.meituan.epassport.base.theme.ThemeManager.INSTANCE.getThemeColor();
    }

    public static int getThemeColorRes() {
        return ResourceIds.color.epassport_theme_color;
    }

    public static int getNavigationTintRes() {
        return ResourceIds.color.epassport_white;
    }
}
