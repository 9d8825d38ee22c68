package com.meituan.android.widget.menu;

/**
 * A text line of MenuView, drawn as a title.
 */
public class MenuTextItem implements MenuItem2 {
    private String text;

    public MenuTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
