/*
 * Static entry points for the picker builders; each call returns a fresh builder, and with it a
 * fresh dialog, for the given context, and the private constructor keeps the class from being
 * instantiated.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;

public final class PickerBuilders {

  private PickerBuilders() {
  }

  public static ListPickerBuilder listPicker(Context context) {
    return new ListPickerBuilder(context);
  }

  public static DefaultListPickerBuilder defaultListPicker(Context context) {
    return new DefaultListPickerBuilder(context);
  }

  public static DatePickerBuilder datePicker(Context context) {
    return new DatePickerBuilder(context);
  }

  public static DateRangePickerBuilder dateRangePicker(Context context) {
    return new DateRangePickerBuilder(context);
  }

  public static LocationPickerBuilder locationPicker(Context context) {
    return new LocationPickerBuilder(context);
  }
}
