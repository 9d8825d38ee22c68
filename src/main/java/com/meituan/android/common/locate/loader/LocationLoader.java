package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * Rules of one LocateMode for accepting the fixes a load receives; the subclasses are in
 * loader.strategy.
 */
public abstract class LocationLoader {
    protected final LocateMode.Mode mode;
    /**
     * How long (ms) a cached fix stays usable.
     */
    protected long cacheValidTime = 30 * 1000;
    /**
     * How long (ms) a cached fix of the "mark" provider stays usable.
     */
    protected long markCacheValidTime = 30 * 60 * 1000;
    /**
     * Minimal move (m) between two fixes handed on.
     */
    protected float distanceFilter = 10f;

    public LocationLoader(LocateMode.Mode mode) {
        this.mode = mode;
    }

    public abstract boolean isValidLocation(LocationInfo result);

    public abstract boolean isValidLocation(MtLocationInfo result);

    public abstract boolean isUsableOnStop(LocationInfo result);

    public abstract boolean isUsableOnStop(MtLocationInfo result);

    public abstract String getName();
}
