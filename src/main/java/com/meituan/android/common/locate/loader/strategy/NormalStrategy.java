/*
 * Holds the default validity rules that the instant, newest and useCache strategies build on. A
 * location is rejected when its extras mark it as offline. A cached location expires after a time
 * limit chosen by whether its provider is "mark". After stop, only "mark" locations are usable.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.LocationLoader;

public class NormalStrategy extends LocationLoader {
    public NormalStrategy() {
        super(LocateMode.Mode.normal);
    }

    public NormalStrategy(LocateMode.Mode mode) {
        super(mode);
    }

    @Override
    public boolean isValidLocation(LocationInfo result) {
        if (result.location != null) {
            Bundle extras = result.location.getExtras();
            if (extras != null) {
                // This is a prefix match, so "offline" and any value starting with it are
                // rejected. A missing key falls back to the empty default and passes.
                boolean isOffline = extras.getString("from", "").startsWith("offline");
                if (isOffline) {
                    return false;
                }
            }
        }

        boolean validCache = true;
        //判断cache时间
        if (result.isCachedLocation) {
            // Cached "mark" locations age against markCacheValidTime, all others against
            // cacheValidTime. Age is elapsedRealtime minus locationGotTime, and reaching the limit
            // exactly already invalidates: a limit of 30000 and an age of 30000 gives false. Live
            // locations stay valid.
            if (result.location != null && "mark".equals(result.location.getProvider())) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - result.locationGotTime >= markCacheValidTime) {
                    validCache = false;
                }
            } else {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - result.locationGotTime >= cacheValidTime) {
                    validCache = false;
                }
            }
        }
        return validCache;
    }

    @Override
    public boolean isValidLocation(MtLocationInfo result) {
        if (result.location != null) {
            Bundle extras = result.location.getExtras();
            if (extras != null) {
                // Unlike the LocationInfo variant, this needs the exact value "offline", so a
                // longer value that only begins with it passes.
                boolean isOffline = "offline".equals(extras.getString("from"));
                if (isOffline) {
                    return false;
                }
            }
        }
        boolean validCache = true;
        //判断cache时间
        if (result.isCachedLocation) {
            if (result.location != null && "mark".equals(result.location.getProvider())) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - result.locationGotTime >= markCacheValidTime) {
                    validCache = false;
                }
            } else {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - result.locationGotTime >= cacheValidTime) {
                    validCache = false;
                }
            }
        }
        return validCache;
    }

    @Override
    public boolean isUsableOnStop(LocationInfo result) {
        // result.location must be non-null here. Only the "mark" provider counts as usable after
        // stop.
        return "mark".equals(result.location.getProvider());
    }

    @Override
    public boolean isUsableOnStop(MtLocationInfo result) {
        return "mark".equals(result.location.getProvider());
    }

    @Override
    public String getName() {
        return "normal";
    }
}
