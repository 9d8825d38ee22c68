/*
 * Shared state and view assembly for the alert builders. Subclass setters fill the protected
 * fields; their build methods call this build for the title, then addMessageView or addInputView
 * for the content and addButtons for the bar, all writing into the one dialog. Button clicks go
 * through the private handlers, which pass the current input text to the caller's listener or
 * dismiss the dialog.
 */
package com.meituan.erp.widgets.alert.builder;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.alert.AlertButtonLinearLayout;
import com.meituan.erp.widgets.alert.AlertClickListener;
import com.meituan.erp.widgets.alert.CustomAlertDialog;

/**
 * 不同弹框构造器通用的方法集合
 */
public class CommonAlertBuilder extends AlertBuilder {

    /**
     * Although annotated non-null, these fields stay null until a setter runs; the build steps
     * test for null or empty before using them.
     */
    @NonNull
    protected String title;
    @NonNull
    protected String message;

    @NonNull
    protected String inputText;
    @NonNull
    protected String inputHint;

    @NonNull
    protected String leftText;
    @NonNull
    protected String rightText;
    @NonNull
    protected AlertClickListener leftListener;
    @NonNull
    protected AlertClickListener rightListener;

    /**
     * Applied to the message or note text; the content view itself is always centered by its
     * layout params.
     */
    protected int gravity = Gravity.CENTER;

    //子类使用的控件
    protected EditText inputView;

    public CommonAlertBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @CallSuper
    @Override
    public CustomAlertDialog build() {
        // An empty title leaves the dialog's title unset, so the title view is hidden when the
        // dialog is created.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    protected void addMessageView() {
        // With no message nothing is added to the content area.
        if (!TextUtils.isEmpty(message)) {
            TextView contentTxt = (TextView) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ew_alert_content_textview, null);
            //显示内容，默认居中，允许滚动
            contentTxt.setText(message);
            contentTxt.setGravity(gravity);
            contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER;
            dialog.setContentWithParams(contentTxt, contentParams);
        }
    }

    protected void addButtons(boolean twoBtn) {
        AlertButtonLinearLayout bottomLayout = new AlertButtonLinearLayout(context);
        // Mode comes before the labels because setTwoBtn reruns setup, which would overwrite a
        // left label written earlier.
        bottomLayout.setTwoBtn(twoBtn);
        bottomLayout.setOnLeftClickListener(this::onLeftClick);
        bottomLayout.setOnRightClickListener(this::onRightClick);
        // Null labels keep the bar's default cancel and confirm strings.
        if (leftText != null) {
            bottomLayout.setLeftText(leftText);
        }
        if (rightText != null) {
            bottomLayout.setRightText(rightText);
        }
        dialog.setBottomView(bottomLayout);
    }

    private void onLeftClick(View view) {
        // A supplied listener replaces the default dismiss, so it has to dismiss the dialog itself
        // if wanted; inputView is null for message-only dialogs, giving null text.
        if (leftListener != null) {
            leftListener.onClick(dialog, inputView == null ? null : inputView.getText().toString());
        } else {
            dialog.dismiss();
        }
    }

    private void onRightClick(View view) {
        if (rightListener != null) {
            rightListener.onClick(dialog, inputView == null ? null : inputView.getText().toString());
        } else {
            dialog.dismiss();
        }
    }

    protected void addInputView() {
        ViewGroup inputLayout = (ViewGroup) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.ew_alert_content_input, null);
        //显示内容，默认居中，允许滚动
        TextView noteText = (TextView) inputLayout.findViewById(ResourceIds.IdRes.ew_alert_content_note);
        // The note line is hidden when there is no message, e.g. an input dialog with only a hint.
        if (TextUtils.isEmpty(message)) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(message);
            noteText.setGravity(gravity);
        }
        noteText.setMovementMethod(ScrollingMovementMethod.getInstance());
        //输入框，允许编辑，并设置hint
        inputView = (EditText) inputLayout.findViewById(ResourceIds.IdRes.ew_alert_content_input);
        if (inputHint != null) {
            inputView.setHint(inputHint);
        }
        // Puts the cursor after the prefilled text, e.g. at index 5 for "hello".
        if (inputText != null) {
            inputView.setText(inputText);
            inputView.setSelection(inputText.length());
        }

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        dialog.setContentWithParams(inputLayout, contentParams);
    }

}
