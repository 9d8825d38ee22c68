package com.meituan.android.widget.menu;

/**
 * An entry of MenuView: a separator, a text line or a priced item.
 */
public interface MenuItem2 {
}
