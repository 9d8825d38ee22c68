/*
 * Adds nothing to ListPickerBuilder, so its chained setters return ListPickerBuilder.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;

public class DefaultListPickerBuilder extends ListPickerBuilder {

  public DefaultListPickerBuilder(Context context) {
    super(context);
  }
}
