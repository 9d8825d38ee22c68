/*
 * Builds a single-date picker: after the shared text setup it puts a DateChooseView in the content
 * area, seeds it with the stored date and wires the right button to hand the chosen date to the
 * callback.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;
import android.view.View;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.picker.PickCallback;
import com.meituan.erp.widgets.picker.PickerDialog;
import com.meituan.erp.widgets.picker.view.DateChooseView;

public class DatePickerBuilder extends PickerBuilder<DatePickerBuilder> {

  private PickCallback<Integer[]> callback;
  /**
   * Year, month 1–12 and day; null leaves the view pointing its wheels at today.
   */
  private Integer[] date;

  public DatePickerBuilder(Context context) {
    super(context);
  }

  public Integer[] getDate() {
    return date;
  }

  public DatePickerBuilder setDate(Integer[] date) {
    this.date = date;
    return this;
  }

  public PickCallback<Integer[]> getCallback() {
    return callback;
  }

  public DatePickerBuilder setCallback(
      PickCallback<Integer[]> callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public PickerDialog build() {
    super.build();
    final DateChooseView dateChooseView = new DateChooseView(context);
    dateChooseView.setDate(date);
    // Runs after super.build(), so this fixed title replaces any title set on the builder.
    dialog.setTitleText(context.getString(ResourceIds.StringRes.ew_date));
    dialog.setContentView(dateChooseView);
    // Replaces the dialog's default dismiss on the right button.
    dialog.setRightClickListener(view -> onConfirm(dateChooseView, view));
    return dialog;
  }

  private void onConfirm(DateChooseView view, View v) {
    // Hands over the view's live start-date array of year, month 1–12 and day. With no callback
    // the tap does nothing and the dialog stays open.
    if (callback != null) {
      callback.onPick(dialog, view.getDate());
    }
  }
}
