package com.meituan.epassport.base.theme;

import com.meituan.epassport.base.ResourceIds;

/**
 * The theme the SDK's screens read, from the ThemeConfig given to EPassport.initWithTheme. Before
 * init, the SDK's default colours and button apply.
 */
public enum ThemeManager {
    INSTANCE;

    public static ThemeConfig themeConfig;

    public static final ThemeManager theme = INSTANCE;

    public LoginType getLoginMode() {
        return themeConfig == null || themeConfig.getLoginType() == null
                ? LoginType.ACCOUNT_MOBILE : themeConfig.getLoginType();
    }

    public int getButtonBackground() {
        return themeConfig == null ? ResourceIds.drawable.epassport_default_btn_bg : themeConfig.getButtonBg();
    }

    public int getThemeColor() {
        return themeConfig == null ? 0xFFFF6200 : themeConfig.getPrimaryColor();
    }

    public static int getButtonBackgroundRes() {
        return INSTANCE.getButtonBackground();
    }

    public boolean isPhoneInactiveEnabled() {
        return true;
    }
}
