package com.meituan.android.common.locate;

/**
 * How a location load judges the fixes it receives; each mode has its strategy in
 * loader.strategy.
 */
public interface LocateMode {

    enum Mode {
        instant, newest, normal, refresh, timer, useCache
    }
}
