/*
 * Accepts a location in instant mode by cache age alone and sets a zero distance filter; anything
 * it does not override comes from NormalStrategy.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

public class InstantStrategy extends NormalStrategy {

    public InstantStrategy() {
        super(LocateMode.Mode.instant);
        distanceFilter = 0f;
    }

    public InstantStrategy(LocateMode.Mode mode) {
        super(mode);
        distanceFilter = 0f;
    }

    /**
     * Only the LocationInfo variant is replaced, and it makes no offline or "mark" checks. A live
     * fix always passes. A cached fix is refused once its age reaches cacheValidTime, because the
     * test is a strict less-than. For example, with a limit of 30000 an age of 30000 is rejected.
     */
    @Override
    public boolean isValidLocation(LocationInfo info) {
        boolean validCache = true;
        //判断cache时间
        if (info.isCachedLocation) {
            long currentTime = SystemClock.elapsedRealtime();
            validCache = currentTime - info.locationGotTime < cacheValidTime;
            LogUtils.d("current time - locationGotTime: " + (currentTime - info.locationGotTime));
        }
        return validCache;
    }

    @Override
    public String getName() {
        return "Instant";
    }

}
