package com.meituan.epassport.base.staterx;

/**
 * Whether a bound view is enabled.
 */
public enum ViewState {
    ENABLED,
    DISABLED
}
