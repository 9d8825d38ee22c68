/*
 * Stand-in for the mainboard SDK's MainBoardInfo (the maker's shared device-state board, not served by
 * any registry): holds the latest location the app reported.
 */
package com.dianping.mainboard;

import android.location.Location;

public class MainBoardInfo {
    private static final MainBoardInfo INSTANCE = new MainBoardInfo();

    private volatile double latitude;
    private volatile double longitude;
    private volatile double gpsLatitude;
    private volatile double gpsLongitude;
    private volatile Location location;

    public static MainBoardInfo getInstance() {
        return INSTANCE;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
