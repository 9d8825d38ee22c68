package com.meituan.epassport.base.widgets.dropdown;

/**
 * A drop-down row: the text shown and the value it stands for.
 */
public class DropDownItem {

    private final String text;
    private final String value;

    public DropDownItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
