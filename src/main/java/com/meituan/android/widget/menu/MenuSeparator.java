package com.meituan.android.widget.menu;

/**
 * A separator line between MenuView entries.
 */
public class MenuSeparator implements MenuItem2 {
}
