/*
 * Holds the appearance and login options for the passport screens, built through
 * ThemeConfigBuilder. The builder's constructor fills defaults from app resources, the chained
 * builder methods override single values, and build() copies every builder field into a new
 * ThemeConfig. The int fields hold two kinds of value: some are resolved color ints and some are
 * drawable resource ids, and each setter must get the same kind as its default. After build, the
 * ThemeConfig setters change only that instance.
 */
package com.meituan.epassport.base.theme;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.meituan.epassport.base.ResourceIds;

public class ThemeConfig {
    /**
     * Resolved color int, not a color resource id.
     */
    private int primaryColor;
    /**
     * Drawable resource id, not a color.
     */
    private int buttonBg;
    private LoginType loginType;
    private boolean enableTheme;
    /**
     * Drawable resource id.
     */
    private int listItemSelected;
    /**
     * Resolved color int.
     */
    private int tabNormalColor;
    private boolean showBack;
    private boolean showTab;
    private boolean showLogo;
    /**
     * Drawable resource id.
     */
    private int backIcon;
    private int titleColor;
    private int privacyBtnBg;
    private int privacyTextColor;
    /**
     * Null unless set through the builder's hint() or setHint.
     */
    private String hint;
    /**
     * Stays 0 unless set, since the builder constructor gives it no default.
     */
    private int whiteColor;

    /**
     * Copies each of the fifteen builder fields, so later changes to the builder do not reach this
     * instance; the hint string reference is shared.
     */
    public ThemeConfig(ThemeConfigBuilder builder) {
        this.primaryColor = builder.primaryColor;
        this.buttonBg = builder.buttonBg;
        this.loginType = builder.loginType;
        this.backIcon = builder.backIcon;
        this.tabNormalColor = builder.tabNormalColor;
        this.listItemSelected = builder.listItemSelected;
        this.enableTheme = builder.enableTheme;
        this.showTab = builder.showTab;
        this.showLogo = builder.showLogo;
        this.titleColor = builder.titleColor;
        this.privacyBtnBg = builder.privacyBtnBg;
        this.showBack = builder.showBack;
        this.privacyTextColor = builder.privacyTextColor;
        this.hint = builder.hint;
        this.whiteColor = builder.whiteColor;
    }

    public int getPrivacyBtnBg() {
        return privacyBtnBg;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getListItemSelected() {
        return listItemSelected;
    }

    public boolean isEnableTheme() {
        return enableTheme;
    }


    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getTabNormalColor() {
        return tabNormalColor;
    }

    public int getButtonBg() {
        return buttonBg;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowTab() {
        return showTab;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public String getHint() {
        return hint;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    /**
     * Setters change this built instance directly; code that already holds the same ThemeConfig
     * sees the new value.
     */
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setButtonBg(int buttonBg) {
        this.buttonBg = buttonBg;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setEnableTheme(boolean enableTheme) {
        this.enableTheme = enableTheme;
    }

    public void setListItemSelected(int listItemSelected) {
        this.listItemSelected = listItemSelected;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setPrivacyBtnBg(int privacyBtnBg) {
        this.privacyBtnBg = privacyBtnBg;
    }

    public void setTabNormalColor(int tabNormalColor) {
        this.tabNormalColor = tabNormalColor;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setPrivacyTextColor(int privacyTextColor) {
        this.privacyTextColor = privacyTextColor;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setWhiteColor(int whiteColor) {
        this.whiteColor = whiteColor;
    }

    /**
     * Starts from the defaults set in its constructor; each method overwrites one field and
     * returns the builder for chaining, and build() can be called more than once for separate
     * configs.
     */
    public static class ThemeConfigBuilder {
        private int primaryColor;
        private int buttonBg;
        private LoginType loginType;
        private boolean enableTheme;
        private int listItemSelected;
        private int tabNormalColor;
        private boolean showBack;
        private boolean showTab;
        private boolean showLogo;
        private int backIcon;
        private int titleColor;
        private int privacyBtnBg;
        private int privacyTextColor;
        private String hint;
        private int whiteColor;


        /**
         * The context is used only here to resolve colors and is not kept, so later resource
         * changes do not update a builder. showTab, hint and whiteColor get no default and start
         * as false, null and 0.
         */
        public ThemeConfigBuilder(Context context) {
            this.primaryColor = ContextCompat.getColor(context, ResourceIds.color.epassport_theme_color);
            this.buttonBg = ResourceIds.drawable.epassport_default_btn_bg;
            this.loginType = LoginType.ACCOUNT_MOBILE;
            this.backIcon = ResourceIds.drawable.epassport_back;
            this.tabNormalColor = ContextCompat.getColor(context, ResourceIds.color.epassport_login_tab_normal);
            this.listItemSelected = ResourceIds.drawable.epassport_list_item_selected;
            this.enableTheme = true;
            // The default title color is the resolved white color resource.
            this.titleColor = ContextCompat.getColor(context, ResourceIds.color.epassport_white);
            this.privacyBtnBg = ResourceIds.drawable.epassport_signup_privacy_btn;
            // Color.BLACK is already a color int, so no resource lookup is needed.
            this.privacyTextColor = Color.BLACK;
            this.showBack = true;
            this.showLogo = false;
        }

        /**
         * Expects a resolved color int to match the default, not a color resource id.
         */
        public ThemeConfigBuilder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public ThemeConfigBuilder privacyBtnBg(int privacyBtnBg) {
            this.privacyBtnBg = privacyBtnBg;
            return this;
        }

        public ThemeConfigBuilder enableTheme(boolean enableTheme) {
            this.enableTheme = enableTheme;
            return this;
        }

        public ThemeConfigBuilder listItemSelected(int listItemSelected) {
            this.listItemSelected = listItemSelected;
            return this;
        }

        public ThemeConfigBuilder primaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        /**
         * Expects a drawable resource id, like the default.
         */
        public ThemeConfigBuilder buttonBg(int buttonBg) {
            this.buttonBg = buttonBg;
            return this;
        }

        public ThemeConfigBuilder loginType(LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        public ThemeConfigBuilder tabNormalColor(int tabNormalColor) {
            this.tabNormalColor = tabNormalColor;
            return this;
        }

        /**
         * Expects a drawable resource id, like the default epassport_back.
         */
        public ThemeConfigBuilder backIcon(int backIcon) {
            this.backIcon = backIcon;
            return this;
        }

        public ThemeConfigBuilder showBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        /**
         * Expects a color int, like the default Color.BLACK.
         */
        public ThemeConfigBuilder privacyTextColor(int privacyTextColor) {
            this.privacyTextColor = privacyTextColor;
            return this;
        }

        public ThemeConfigBuilder showTab(boolean showTab) {
            this.showTab = showTab;
            return this;
        }

        public ThemeConfigBuilder showLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public ThemeConfigBuilder hint(String hint) {
            this.hint = hint;
            return this;
        }

        public ThemeConfigBuilder whiteColor(int whiteColor) {
            this.whiteColor = whiteColor;
            return this;
        }

        /**
         * Each call creates a new ThemeConfig from the builder's current values.
         */
        public ThemeConfig build() {
            ThemeConfig themeConfig = new ThemeConfig(this);
            return themeConfig;
        }
    }

}
