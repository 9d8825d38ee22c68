/*
 * Holds the label and drawable resource id of one action sheet option; toString returns the label,
 * so ListActionSheet shows it as button text when given these objects.
 */
package com.meituan.erp.widgets.actionsheet;

import android.support.annotation.DrawableRes;

/**
 * ActionSheet content item
 */

public class ActionSheetItem {
    protected String text;

    @DrawableRes
    protected int iconRes;

    public ActionSheetItem(String text, @DrawableRes int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @
    Override
    public String toString() {
        return text;
    }
}
