/*
 * Holds the color and drawable resource ids that theme the photo screens, plus one enabled flag
 * that can be changed later. Builder starts from the library's default resources. Each setter
 * replaces one id and returns the builder for chaining, and build copies the values into a new
 * config. The style getters the screens use map onto a few of these ids: window color for the
 * toolbar and bar, text color for the title, handler, send and count text, and theme color for the
 * handler and send backgrounds. The camera button, background and hint ids are reached only
 * through their plain getters.
 */
package com.meituan.sankuai.cep.component.nativephotokit.config;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.meituan.sankuai.cep.component.nativephotokit.R;

public class NativePhotoConfig {

    private int themeColor;
    private int textColor;
    private int windowColor;
    private int cameraButtonRes;
    private int backgroundColor;
    private int hintColor;
    private int backIconRes;
    private int selectIconRes;
    /**
     * Not taken from the Builder, so every new config starts disabled until setEnabled(true) is
     * called; isDefaultStyle reads this flag.
     */
    private boolean enabled = false;

    /**
     * Copies every builder value except enabled; since the values are ints, later builder calls do
     * not change this instance.
     */
    public NativePhotoConfig(Builder builder) {
        this.themeColor = builder.themeColor;
        this.textColor = builder.textColor;
        this.windowColor = builder.windowColor;
        this.cameraButtonRes = builder.cameraButtonRes;
        this.backgroundColor = builder.backgroundColor;
        this.hintColor = builder.hintColor;
        this.backIconRes = builder.backIconRes;
        this.selectIconRes = builder.selectIconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWindowColor() {
        return windowColor;
    }

    public int getCameraButtonRes() {
        return cameraButtonRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getBackIconRes() {
        return backIconRes;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }

    /**
     * The screens' style getters map onto the theme values: a config that is not enabled keeps the
     * layouts' own look.
     */
    public boolean isDefaultStyle() {
        return !enabled;
    }

    public int getToolbarBackground() {
        return windowColor;
    }

    public int getToolbarTitleColor() {
        return textColor;
    }

    public int getBackIcon() {
        return backIconRes;
    }

    public int getHandlerBackground() {
        return themeColor;
    }

    public int getHandlerTextColor() {
        return textColor;
    }

    public int getBarBackground() {
        return windowColor;
    }

    public int getSendButtonBackground() {
        return themeColor;
    }

    public int getSendTextColor() {
        return textColor;
    }

    public int getCheckButtonDrawable() {
        return selectIconRes;
    }

    public int getCountTextColor() {
        return textColor;
    }

    public static class Builder {
        private int themeColor = R.color.default_theme_color;
        private int textColor = R.color.np_black1;
        private int windowColor = android.R.color.white;
        private int cameraButtonRes = R.drawable.nativephoto_bg_green_camera;
        private int backgroundColor = R.color.np_white;
        private int hintColor = R.color.np_black3;
        private int backIconRes = R.drawable.image_back_icon_selector;
        private int selectIconRes = R.drawable.nativephoto_review_ic_image_select;

        public Builder setThemeColor(@ColorRes int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setBackgroundColor(@ColorRes int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setHintColor(@ColorRes int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        public Builder setCameraButtonRes(@DrawableRes int cameraButtonRes) {
            this.cameraButtonRes = cameraButtonRes;
            return this;
        }

        public Builder setTextColor(@ColorRes int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setWindowColor(@ColorRes int windowColor) {
            this.windowColor = windowColor;
            return this;
        }

        public Builder setBackIconRes(@DrawableRes int backIconRes) {
            this.backIconRes = backIconRes;
            return this;
        }

        public Builder setSelectIconRes(@DrawableRes int selectIconRes) {
            this.selectIconRes = selectIconRes;
            return this;
        }

        /**
         * Each call makes a separate config, so one builder can produce several configs that share
         * the same ids but each keep their own enabled flag.
         */
        public NativePhotoConfig build() {
            return new NativePhotoConfig(this);
        }
    }
}
