/*
 * Builds a message dialog with an optional title and one or two buttons, like the input builder
 * but with scrollable message text as content. Setters only store fields; build runs title,
 * message and buttons in that order on the shared dialog.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

public class MessageAlertBuilder extends CommonAlertBuilder {

    public MessageAlertBuilder(Context context) {
        super(context);
    }

    public MessageAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageAlertBuilder setTitleRes(@StringRes int titleRes) {
        this.title = getString(titleRes);
        return this;
    }

    /**
     * Applies to the message text inside its centered container.
     */
    public MessageAlertBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MessageAlertBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageAlertBuilder setMessageRes(@StringRes int messageRes) {
        this.message = getString(messageRes);
        return this;
    }

    public MessageAlertBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public MessageAlertBuilder setLeftTextRes(@StringRes int leftTextRes) {
        this.leftText = getString(leftTextRes);
        return this;
    }

    public MessageAlertBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public MessageAlertBuilder setRightTextRes(@StringRes int rightTextRes) {
        this.rightText = getString(rightTextRes);
        return this;
    }

    public MessageAlertBuilder setLeftListener(AlertClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public MessageAlertBuilder setRightListener(AlertClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    @Override
    public CustomAlertDialog build() {
        super.build();

        addMessageView();
        // Two buttons only when the right label is non-empty or a right listener is set; otherwise
        // the lone button shows leftText if given, else the default confirm string, and fires the
        // left handler.
        addButtons(!TextUtils.isEmpty(rightText) || rightListener != null);

        return dialog;
    }

}
