package com.meituan.android.base;

/**
 * Something that can reload its state.
 */
public interface Refreshable {
    void refresh();
}
