package com.meituan.erp.widgets.picker;

/**
 * 选择器确认回调
 */
public interface PickCallback<T> {
    void onPick(PickerDialog dialog, T value);
}
