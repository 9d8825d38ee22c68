package com.meituan.epassport.base.theme.core;

/**
 * Static view of the SDK theme for the login screens; reads base.theme.ThemeManager.
 */
public class ThemeManager {

    public static boolean isRememberPasswordEnabled() {
        return true;
    }

    public static boolean isRegisterEnabled() {
        return true;
    }

    public static int getRegisterTextColor() {
        return getTextColor();
    }

    public static int getTextColor() {
        return com.meituan.epassport.base.theme.ThemeManager.INSTANCE.getThemeColor();
    }

    public static int getButtonBackground() {
        return com.meituan.epassport.base.theme.ThemeManager.INSTANCE.getButtonBackground();
    }

    public static int getButtonBackgroundRes() {
        return getButtonBackground();
    }

    public static int getCheckBoxBackground() {
        return com.meituan.epassport.base.ResourceIds.drawable.epassport_list_item_selected;
    }

    public static boolean isPhoneInactiveVisible() {
        return com.meituan.epassport.base.theme.ThemeManager.INSTANCE.isPhoneInactiveEnabled();
    }
}
