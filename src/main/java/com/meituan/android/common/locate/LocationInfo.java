package com.meituan.android.common.locate;

import android.location.Location;

/**
 * One fix as the master locator hands it on: the location, whether it came from the cache, and
 * when it was got (SystemClock.elapsedRealtime clock).
 */
public class LocationInfo {
    public Location location;
    public boolean isCachedLocation;
    public long locationGotTime;

    public LocationInfo(Location location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }

    public interface Listener {
        /**
         * @return true to stay registered for later fixes
         */
        boolean onLocationGot(LocationInfo locationInfo);
    }
}
