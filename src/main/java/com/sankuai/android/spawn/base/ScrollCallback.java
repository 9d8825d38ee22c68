/*
 * Callback with no arguments that LoaderActivity implements to recheck tracked items.
 */
package com.sankuai.android.spawn.base;

public interface ScrollCallback {
    void onScroll();
}
