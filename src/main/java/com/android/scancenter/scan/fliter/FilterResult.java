package com.android.scancenter.scan.fliter;

/**
 * A device that passed the filter, and whether it passed by its address.
 */
public class FilterResult<E> {
    private final E device;

    public FilterResult(E device) {
        this(device, false);
    }

    public FilterResult(E device, boolean addressMatched) {
        this.device = device;
    }

    public E getDevice() {
        return device;
    }
}
