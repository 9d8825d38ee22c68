/*
 * Builds a message dialog with a single button; build adds the message and forces one-button mode,
 * so only the left label and listener take effect.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;

import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 包含内容、确定组件的弹框构造器
 */
public class OneButtonAlertBuilder extends CommonAlertBuilder {

    protected OneButtonAlertBuilder(Context context) {
        super(context);
    }

    public OneButtonAlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Labels the lone visible button; when unset it shows the bar's default confirm string.
     */
    public OneButtonAlertBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    /**
     * Without a listener the button just dismisses; with one, the listener decides.
     */
    public OneButtonAlertBuilder setLeftListener(AlertClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public String getLeftText() {
        return leftText;
    }

    public AlertClickListener getLeftListener() {
        return leftListener;
    }

    @Override
    public CustomAlertDialog build() {
        super.build();

        addMessageView();
        addButtons(false);

        return dialog;
    }

}
