package com.sankuai.meituan.location.collector.locator.gps;

import android.location.Location;

/**
 * Hears a GPS detector: a new GPS fix, the signal lost, the signal back.
 */
public interface GpsStateListener {
    void onNewGpsLocation(Location location);

    void onGpsLost();

    void onGpsSignalGot();
}
