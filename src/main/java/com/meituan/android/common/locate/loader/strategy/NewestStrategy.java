/*
 * Accepts only locations obtained after a reference time. That time is taken at construction and
 * can be moved forward with updateLoadTime, so for both location types, results got at or before
 * it are refused whether cached or live.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

public class NewestStrategy extends NormalStrategy {
    private long loadTime;

    public NewestStrategy() {
        super(LocateMode.Mode.newest);
        loadTime = SystemClock.elapsedRealtime();
    }

    /**
     * Moving the mark forward invalidates every result obtained up to this moment.
     */
    public void updateLoadTime() {
        loadTime = SystemClock.elapsedRealtime();
    }

    //定位结果
    @Override
    public boolean isValidLocation(LocationInfo result) {
        //定位结果拿到的时间晚于loadTime
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + result.locationGotTime + " isCachedLocation: " + result.isCachedLocation);
        // The comparison is strict: with loadTime 5000, a fix got at 5000 is rejected and one at
        // 5001 passes. No offline check is made here.
        return result.locationGotTime > loadTime;
    }

    @Override
    public boolean isValidLocation(MtLocationInfo result) {
        //定位结果拿到的时间晚于loadTime
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + result.locationGotTime + " isCacheMtLocation: " + result.isCachedLocation);
        return result.locationGotTime > loadTime;
    }

    @Override
    public String getName() {
        return "Newest";
    }
}
