/*
 * Validity for refresh mode: a cached location counts only if it was obtained after this strategy
 * object was created. Anything cached before the refresh began is refused, while live results
 * always pass.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.LocationLoader;
import com.meituan.android.common.locate.util.LogUtils;

public class RefreshStrategy extends LocationLoader {
    /**
     * Fixed once in the constructor; nothing here resets it, so a later refresh needs a new
     * instance.
     */
    private final long createTime;

    public RefreshStrategy() {
        super(LocateMode.Mode.refresh);
        createTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isValidLocation(LocationInfo locationInfo) {
        LogUtils.d("Refresh isCachedLocation : " + locationInfo.isCachedLocation);
        LogUtils.d("Refresh locationGotTime : " + locationInfo.locationGotTime + " createTime : " + createTime);
        if (locationInfo.location != null) {
            Bundle extras = locationInfo.location.getExtras();
            if (extras != null) {
                // Uses the same prefix rule as NormalStrategy, and only for LocationInfo.
                boolean isOffline = extras.getString("from", "").startsWith("offline");
                if (isOffline) {
                    return false;
                }
            }
        }

        boolean validCache = true;
        //判断cache时间
        if (locationInfo.isCachedLocation) {
            // The comparison is strict, so a cached fix got at the very moment of creation is
            // refused.
            if (locationInfo.locationGotTime > createTime) {
                return true;
            } else {
                return false;
            }
        }
        return validCache;
    }

    @Override
    public boolean isValidLocation(MtLocationInfo result) {
        // The MtLocationInfo variant makes no offline check; only the cached-after-creation rule
        // applies.
        LogUtils.d("Refresh isCacheMtLocation : " + result.isCachedLocation);
        LogUtils.d("Refresh locationGotTime : " + result.locationGotTime + " createTime : " + createTime);
        boolean validCache = true;
        //判断cache时间
        if (result.isCachedLocation) {
            if (result.locationGotTime > createTime) {
                return true;
            } else {
                return false;
            }
        }
        return validCache;
    }

    @Override
    public boolean isUsableOnStop(LocationInfo result) {
        return "mark".equals(result.location.getProvider());
    }

    @Override
    public boolean isUsableOnStop(MtLocationInfo result) {
        // MtLocationInfo results are never usable after stop, while the LocationInfo variant
        // accepts "mark" locations.
        return false;
    }

    @Override
    public String getName() {
        return "Refresh";
    }
}
