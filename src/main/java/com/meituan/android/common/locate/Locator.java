package com.meituan.android.common.locate;

/**
 * A source of fixes that listeners register with.
 */
public interface Locator {

    /**
     * @param deliverCached also hand the listener the last fix at once, marked as cached
     */
    void addListener(LocationInfo.Listener listener, boolean deliverCached);

    void removeListener(LocationInfo.Listener listener);
}
