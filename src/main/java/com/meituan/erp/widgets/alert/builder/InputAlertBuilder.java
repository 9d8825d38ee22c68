/*
 * Builds an input dialog with an optional title, note text and one or two buttons; each setter
 * stores a field and returns this, and build assembles title, input content and buttons in that
 * order. The resource variants resolve the string at call time through the context.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

public class InputAlertBuilder extends CommonAlertBuilder {

    public InputAlertBuilder(Context context) {
        super(context);
    }

    public InputAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputAlertBuilder setTitleRes(@StringRes int titleRes) {
        this.title = getString(titleRes);
        return this;
    }

    /**
     * Gravity of the note text above the input field; centered by default.
     */
    public InputAlertBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public InputAlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public InputAlertBuilder setMessageRes(@StringRes int messageRes) {
        this.message = getString(messageRes);
        return this;
    }

    public InputAlertBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public InputAlertBuilder setLeftTextRes(@StringRes int leftTextRes) {
        this.leftText = getString(leftTextRes);
        return this;
    }

    public InputAlertBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public InputAlertBuilder setRightTextRes(@StringRes int rightTextRes) {
        this.rightText = getString(rightTextRes);
        return this;
    }

    public InputAlertBuilder setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputAlertBuilder setInputHint(String inputHint) {
        this.inputHint = inputHint;
        return this;
    }

    public InputAlertBuilder setLeftListener(AlertClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public InputAlertBuilder setRightListener(AlertClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    @Override
    public CustomAlertDialog build() {
        super.build();

        addInputView();
        // Two buttons when a right label or listener exists. E.g. only setLeftText("Close"): one
        // button labeled Close that runs the left listener or, with none, dismisses; adding
        // setRightListener alone gives Close on the left and the default confirm label on the
        // right.
        addButtons(!TextUtils.isEmpty(rightText) || rightListener != null);

        return dialog;
    }

}
