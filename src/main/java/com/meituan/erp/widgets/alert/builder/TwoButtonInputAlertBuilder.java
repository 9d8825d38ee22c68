/*
 * Builds an input dialog with a title and two buttons. Setters store fields and return this; build
 * sets the title if non-empty, adds the input layout with the prefilled text and hint, then the
 * two-button bar. Button listeners receive the field's current text when clicked.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 包含标题、说明、输入框、取消、确定组件的弹框构造器
 */
public class TwoButtonInputAlertBuilder extends CommonAlertBuilder {

    protected TwoButtonInputAlertBuilder(Context context) {
        super(context);
    }

    public String getTitle() {
        return title;
    }

    public TwoButtonInputAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getInputText() {
        return inputText;
    }

    /**
     * Prefilled into the field with the cursor after its last character.
     */
    public TwoButtonInputAlertBuilder setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public String getInputHint() {
        return inputHint;
    }

    /**
     * A null hint leaves the inflated field's hint untouched.
     */
    public TwoButtonInputAlertBuilder setInputHint(String inputHint) {
        this.inputHint = inputHint;
        return this;
    }

    @NonNull
    public String getLeftText() {
        return leftText;
    }

    public TwoButtonInputAlertBuilder setLeftText(@NonNull String leftText) {
        this.leftText = leftText;
        return this;
    }

    @NonNull
    public String getRightText() {
        return rightText;
    }

    public TwoButtonInputAlertBuilder setRightText(@NonNull String rightText) {
        this.rightText = rightText;
        return this;
    }

    @NonNull
    public AlertClickListener getLeftListener() {
        return leftListener;
    }

    public TwoButtonInputAlertBuilder setLeftListener(@NonNull AlertClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    @NonNull
    public AlertClickListener getRightListener() {
        return rightListener;
    }

    /**
     * The listener receives the text at click time, not the prefilled value.
     */
    public TwoButtonInputAlertBuilder setRightListener(@NonNull AlertClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    @Override
    public CustomAlertDialog build() {
        super.build();

        // This class has no message setter, so the note line above the field stays hidden unless a
        // subclass sets the message.
        addInputView();
        addButtons(true);

        return dialog;
    }

}
