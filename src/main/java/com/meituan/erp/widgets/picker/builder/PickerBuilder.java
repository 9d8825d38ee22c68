/*
 * Base of the chained picker builders: it creates one PickerDialog up front, and build() copies
 * non-empty left, right and title texts onto it and returns that same dialog on every call.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.meituan.erp.widgets.picker.PickerDialog;

/**
 * R must be the subclass itself, since each setter casts this to R unchecked.
 */
public class PickerBuilder<R> {

  protected final Context context;

  protected PickerDialog dialog;
  protected String leftText;
  protected String rightText;
  protected String title;

  public PickerBuilder(Context context) {
    this.context = context;
    this.dialog = new PickerDialog(context);
  }

  @CallSuper
  public PickerDialog build() {
    // Null or empty strings are skipped, leaving the dialog's own values in place.
    if (!TextUtils.isEmpty(leftText)) {
      dialog.setLeftText(leftText);
    }
    if (!TextUtils.isEmpty(rightText)) {
      dialog.setRightText(rightText);
    }
    if (!TextUtils.isEmpty(title)) {
      dialog.setTitleText(title);
    }
    return dialog;
  }

  public String getLeftText() {
    return leftText;
  }

  public R setLeftText(String leftText) {
    this.leftText = leftText;
    return (R) this;
  }

  public String getRightText() {
    return rightText;
  }

  public R setRightText(String rightText) {
    this.rightText = rightText;
    return (R) this;
  }

  public String getTitle() {
    return title;
  }

  public R setTitle(String title) {
    this.title = title;
    return (R) this;
  }
}
