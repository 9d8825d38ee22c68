package com.meituan.epassport.base.widgets.dropdown;

/**
 * A country-code row: its label ("+86 中国"), the text shown once chosen ("+86") and the code (86).
 */
public class DropDownItem2 {

    private final String label;
    private final String text;
    private final int code;

    public DropDownItem2(String label, String text, int code) {
        this.label = label;
        this.text = text;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getDisplayName() {
        return text;
    }

    public String getDisplayText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public int getInterCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
