/*
 * Builds a date-range picker: a DateChooseView with start and end tabs goes into the dialog,
 * optional year bounds are forwarded to it, and the right button passes the view's start and end
 * dates to the callback.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;
import android.view.View;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.picker.PickCallback;
import com.meituan.erp.widgets.picker.PickerDialog;
import com.meituan.erp.widgets.picker.view.DateChooseView;

public class DateRangePickerBuilder extends PickerBuilder<DateRangePickerBuilder> {

  /**
   * Null keeps the view's own bounds of 1900 and 2100.
   */
  private Integer startYear;
  private Integer endYear;
  private PickCallback<Integer[][]> callback;
  /**
   * Two entries, start then end, each year, month 1–12 and day; either entry may be null.
   */
  private Integer[][] dateRange;

  public DateRangePickerBuilder(Context context) {
    super(context);
  }

  public Integer[][] getDateRange() {
    return dateRange;
  }

  public DateRangePickerBuilder setDateRange(Integer[][] dateRange) {
    this.dateRange = dateRange;
    return this;
  }

  public Integer getStartYear() {
    return startYear;
  }

  public DateRangePickerBuilder setStartYear(Integer startYear) {
    this.startYear = startYear;
    return this;
  }

  public Integer getEndYear() {
    return endYear;
  }

  public DateRangePickerBuilder setEndYear(Integer endYear) {
    this.endYear = endYear;
    return this;
  }

  public PickCallback<Integer[][]> getCallback() {
    return callback;
  }

  public DateRangePickerBuilder setCallback(
      PickCallback<Integer[][]> callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public PickerDialog build() {
    super.build();
    final DateChooseView view = new DateChooseView(context);
    // The bounds go in before setDateRange because that call clamps the given years and builds the
    // year column from the bounds in force at that moment; with bounds 2000–2030, a start year of
    // 1995 becomes 2000.
    if (startYear != null) {
      view.setStartYear(startYear);
    }
    if (endYear != null) {
      view.setEndYear(endYear);
    }
    view.setDateRange(dateRange);
    dialog.setContentView(view);
    // Set after super.build(), so this fixed title replaces any builder title.
    dialog.setTitleText(context.getString(ResourceIds.StringRes.ew_date_range));
    dialog.setRightClickListener(rightView -> onConfirm(view, rightView));
    return dialog;
  }

  private void onConfirm(DateChooseView view, View v) {
    // Passes {start, end}, each as year, month 1–12 and day. With no callback the tap does
    // nothing and the dialog stays open.
    if (callback != null) {
      callback.onPick(dialog, view.getDateRange());
    }
  }
}
