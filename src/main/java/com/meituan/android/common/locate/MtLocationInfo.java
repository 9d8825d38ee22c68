package com.meituan.android.common.locate;

/**
 * LocationInfo for an MtLocation, which carries its locate type.
 */
public class MtLocationInfo {
    public MtLocation location;
    public boolean isCachedLocation;
    public long locationGotTime;

    public MtLocationInfo(MtLocation location, boolean isCachedLocation, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locationGotTime = locationGotTime;
    }

    public interface MtLocationListener {
        /**
         * @return true to stay registered for later fixes
         */
        boolean onLocationGot(MtLocationInfo locationInfo);
    }
}
