/*
 * A contract for locators fed by a LocationProvider. timeout and minDistance are implicitly static
 * final constants.
 */
package com.meituan.android.common.locate.locator;

import android.location.Location;

import com.meituan.android.common.locate.provider.LocationProvider;

public interface LocatorControl {
    long timeout = 10000L;
    float minDistance = 15.0F;
    void setProvider(LocationProvider locationProvider);
    void onLocation(Location location);
    void start();
    void stop();
}
