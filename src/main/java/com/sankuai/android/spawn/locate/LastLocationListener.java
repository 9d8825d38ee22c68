/*
 * Registers itself with the given Locator when constructed and keeps the Location from the latest
 * callback; getLocation returns it, or null before any callback has arrived.
 */
package com.sankuai.android.spawn.locate;

import android.location.Location;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.Locator;

public class LastLocationListener implements LocationInfo.Listener {

    private Location lastLocation;

    public LastLocationListener(Locator locator) {
        locator.addListener(this, true);
    }

    @Override
    public boolean onLocationGot(LocationInfo location) {
        this.lastLocation = location.location;
        return true;
    }

    public Location getLocation() {
        return lastLocation;
    }
}
