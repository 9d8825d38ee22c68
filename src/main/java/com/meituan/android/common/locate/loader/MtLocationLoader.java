package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Loader of MtLocation: while started it listens to the master locator and delivers each fix its
 * strategy accepts (and the distance filter lets through). When no fix comes within the load's
 * "locationTimeout", it delivers null and waits for the next period.
 */
public class MtLocationLoader extends Loader<MtLocation> implements MtLocationInfo.MtLocationListener {
    private static final long DEFAULT_TIMEOUT = 5000;

    private final MasterLocator masterLocator;
    private final LocationLoader strategy;
    private final long timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isStarted()) {
                LogUtils.d(strategy.getName() + " locate timeout");
                deliverResult(null);
                handler.postDelayed(this, timeout);
            }
        }
    };
    private Location lastDelivered;

    public MtLocationLoader(Context context, MasterLocator masterLocator, LocationLoader strategy, LoadConfig config) {
        super(context);
        this.masterLocator = masterLocator;
        this.strategy = strategy;
        this.timeout = parseTimeout(config == null ? null : config.get(LoadConfig.LOCATION_TIMEOUT));
    }

    private static long parseTimeout(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                LogUtils.log(e);
            }
        }
        return DEFAULT_TIMEOUT;
    }

    @Override
    protected void onStartLoading() {
        handler.postDelayed(timeoutTask, timeout);
        masterLocator.addListener(this, true);
    }

    @Override
    protected void onStopLoading() {
        handler.removeCallbacks(timeoutTask);
        masterLocator.removeListener(this);
    }

    @Override
    protected void onReset() {
        onStopLoading();
        lastDelivered = null;
    }

    @Override
    public boolean onLocationGot(final MtLocationInfo locationInfo) {
        if (!isStarted()) {
            return false;
        }
        if (locationInfo.location == null || !strategy.isValidLocation(locationInfo)) {
            return true;
        }
        if (lastDelivered != null && lastDelivered.distanceTo(locationInfo.location) < strategy.distanceFilter) {
            return true;
        }
        lastDelivered = locationInfo.location;
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
        deliverResult(locationInfo.location);
        return isStarted();
    }
}
