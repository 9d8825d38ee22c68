/*
 * Uses the normal validity rules, but after stop a location is usable if it is a "mark" location
 * or any cached one.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;

public class UseCacheStrategy extends NormalStrategy {
    public UseCacheStrategy() {
        super(LocateMode.Mode.useCache);
    }

    @Override
    public boolean isUsableOnStop(LocationInfo result) {
        //stop情况下可使用mark位置、缓存的位置（normal逻辑）
        return super.isUsableOnStop(result) || result.isCachedLocation;
    }

    @Override
    public boolean isUsableOnStop(MtLocationInfo result) {
        // The super call runs first and reads result.location, so that must be non-null even for
        // cached results.
        return super.isUsableOnStop(result) || result.isCachedLocation;
    }

    @Override
    public String getName() {
        return "UseCache";
    }
}
