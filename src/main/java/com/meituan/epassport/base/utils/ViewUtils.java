package com.meituan.epassport.base.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.widgets.EPassportFormEditText;

/**
 * View helpers: the text of a form field, a view's background.
 */
public class ViewUtils {

    public static String getText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof EPassportFormEditText) {
            return ((EPassportFormEditText) view).getText();
        }
        if (view instanceof InputClearText) {
            return ((InputClearText) view).getText();
        }
        if (view instanceof com.sankuai.erp.mstore.customui.CustomFormEditText) {
            return ((com.sankuai.erp.mstore.customui.CustomFormEditText) view).getText();
        }
        return "";
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
