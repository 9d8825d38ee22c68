package com.meituan.android.mtnb;

/**
 * The H5 bridge of one page, owned by the page's host (an activity or fragment).
 */
public class Bridge {
    private final Object owner;

    public Bridge(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }
}
