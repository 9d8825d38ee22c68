package com.meituan.android.common.locate.provider;

/**
 * The location source a LocatorControl is given.
 */
public interface LocationProvider {
}
