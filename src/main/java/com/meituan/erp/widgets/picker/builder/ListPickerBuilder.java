/*
 * Builds a multi-column wheel picker from a list of PickerColumn and, on the right button,
 * collects the current item of each wheel into an array for the callback.
 */
package com.meituan.erp.widgets.picker.builder;

import android.content.Context;
import android.view.View;

import com.meituan.erp.widgets.picker.PickCallback;
import com.meituan.erp.widgets.picker.PickerColumn;
import com.meituan.erp.widgets.picker.PickerDialog;
import com.meituan.erp.widgets.picker.view.WheelListView;

import java.util.List;

public class ListPickerBuilder extends PickerBuilder<ListPickerBuilder> {
  private PickCallback<Object[]> callback;
  private List<PickerColumn> columns;

  public ListPickerBuilder(Context context) {
    super(context);
  }

  public List<PickerColumn> getColumns() {
    return columns;
  }

  public ListPickerBuilder setColumns(List<PickerColumn> columns) {
    this.columns = columns;
    return this;
  }

  public PickCallback<Object[]> getCallback() {
    return callback;
  }

  public ListPickerBuilder setCallback(
      PickCallback<Object[]> callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public PickerDialog build() {
    super.build();
    // With no columns the dialog gets no content and its right button keeps the default dismiss.
    if (columns == null) {
      return dialog;
    }
    final WheelListView listView = new WheelListView(context);
    listView.setData(columns);
    dialog.setRightClickListener(view -> onConfirm(listView, view));
    dialog.setContentView(listView);
    return dialog;
  }

  private void onConfirm(WheelListView listView, View v) {
    // Reads the columns field at tap time; with two columns and wheels at indices 2 and 0 the
    // result is {item 2 of the first column, item 0 of the second}. With no callback nothing
    // happens and the dialog stays open.
    Object[] selected = new Object[columns.size()];
    for (int i = 0; i < columns.size(); i++) {
      selected[i] = columns.get(i).getItems().get(listView.getWheel(i).getCurrentItem());
    }
    if (callback != null) {
      callback.onPick(dialog, selected);
    }
  }
}
