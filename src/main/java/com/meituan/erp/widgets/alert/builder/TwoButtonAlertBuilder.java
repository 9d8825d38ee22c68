/*
 * Builds a message dialog that always shows two buttons; setters store fields and return this, and
 * build adds the message view and the two-button bar to the shared dialog.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 包含内容、取消、确定组件的弹框构造器
 */
public class TwoButtonAlertBuilder extends CommonAlertBuilder {

    protected TwoButtonAlertBuilder(Context context) {
        super(context);
    }

    @Override
    public CustomAlertDialog build() {
        super.build();

        addMessageView();
        // Two-button mode regardless of labels or listeners; unset labels fall back to the bar's
        // cancel and confirm strings.
        addButtons(true);

        return dialog;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public TwoButtonAlertBuilder setMessage(@NonNull String message) {
        this.message = message;
        return this;
    }

    @NonNull
    public String getLeftText() {
        return leftText;
    }

    public TwoButtonAlertBuilder setLeftText(@NonNull String leftText) {
        this.leftText = leftText;
        return this;
    }

    @NonNull
    public String getRightText() {
        return rightText;
    }

    public TwoButtonAlertBuilder setRightText(@NonNull String rightText) {
        this.rightText = rightText;
        return this;
    }

    @NonNull
    public AlertClickListener getLeftListener() {
        return leftListener;
    }

    /**
     * Without a listener the left button just dismisses; a supplied listener gets the dialog and
     * must dismiss it itself, with null text since there is no input field.
     */
    public TwoButtonAlertBuilder setLeftListener(@NonNull AlertClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    @NonNull
    public AlertClickListener getRightListener() {
        return rightListener;
    }

    public TwoButtonAlertBuilder setRightListener(@NonNull AlertClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

}
