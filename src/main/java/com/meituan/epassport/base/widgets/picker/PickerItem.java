package com.meituan.epassport.base.widgets.picker;

/**
 * A choice of a picker: the name shown, its code text and the value it stands for.
 */
public class PickerItem<T> {

    private final String name;
    private final String code;
    private final T value;

    public PickerItem(String name, String code, T value) {
        this.name = name;
        this.code = code;
        this.value = value;
    }
}
