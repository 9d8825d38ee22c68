/*
 * Runs a one-shot quick location at startup through a single shared instance. Its FastProvider and
 * the master locator report through one callback, which feeds response bodies and locations into
 * handleLocation; that method turns them into MtLocation and notifies the master locator. Static
 * flags record whether a usable result or a final failure has been reached and whether stop has
 * run, and the cache and response statics are exposed through getters. stop clears all of this
 * once and reports timing and errors.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.MasterLocatorImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.platform.babel.TimeMonitorContainer;
import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.provider.FastProvider;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ThreadPool;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;
import com.sankuai.ng.retrofit2.ResponseBody;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

public class FastLocator {
    public static final String LOG_TAG = "fslocator:";
    /**
     * This is a double-checked singleton; volatile makes a fully built instance visible to other
     * threads.
     */
    private static volatile FastLocator instance = null;
    private static volatile MtLocationInfo cachedMtLocation = null;
    private static volatile LocationInfo cachedLocationInfo = null;
    private static ReentrantLock startLock = new ReentrantLock(false);
    public static ReentrantLock lock = new ReentrantLock(false);
    /**
     * Set by the first enabled stop and never cleared, so stop does its work at most once per
     * process.
     */
    public static volatile boolean stopped = false;
    /**
     * A latch: once true it stays true (see updateLocatedState).
     */
    private static volatile boolean located = false;
    /**
     * Holds the isExistingLocate flag of the start call that got through. When it is true,
     * failures also count as located and later starts return early.
     */
    private static volatile boolean startRequested = false;
    private static volatile Location lastLocation = null;
    private static volatile String responseString = null;
    /**
     * Collects "|"-separated error notes until flushErrors writes them into the startup timer and
     * empties the log.
     */
    private static StringBuilder errorLog = new StringBuilder();

    private FastProvider provider;
    private FastLocatorCallback callback = new FastLocatorCallback() {
        @Override
        public <L> void updateCache(L location) {
            if (location instanceof MtLocationInfo) {
                cachedMtLocation = (MtLocationInfo) location;
            } else if (location instanceof LocationInfo) {
                cachedLocationInfo = (LocationInfo) location;
            } else {
                LogUtils.d("Failed to update cache");
            }
        }

        @Override
        public void onLocation(MtLocation location) {
            if (location != null) {
                updateLocatedState(handleLocation(location));
            }
        }

        @Override
        public <T> void onStream(T value, boolean isStream) {
            // Only the first non-empty response is handled; later calls return at once because
            // responseString is already set.
            if (!TextUtils.isEmpty(responseString) || value == null) {
                return;
            }

            try {
                TimeMonitorContainer.getInstance().getTimer("locate_startup_perf").put("returnlocation", String.valueOf(System.currentTimeMillis()));
                if (value instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) value;
                    // Two response body types are read. Any other type leaves responseString null,
                    // which handleLocation reports as false.
                    responseString = body.string();
                } else if (value instanceof okhttp3.ResponseBody) {
                    okhttp3.ResponseBody body = (okhttp3.ResponseBody) value;
                    responseString = body.string();
                }
                updateLocatedState(handleLocation(responseString));
            } catch (Throwable t) {
                FastLocator.appendError("updateLocationStream" + t.getMessage());
                updateLocatedState(false);
            }
        }

        @Override
        public void onFinished() {
            // The end of the request without a result is treated as a failure.
            updateLocatedState(false);
        }
    };

    //事件起始点
    private long startTime;
    private MasterLocatorImpl masterLocator;

    public static FastLocator getInstance(MasterLocatorImpl l, int ft, String injectName, int cellHash, OkHttpClient
            client) {
        // Later calls return the first instance and ignore their arguments.
        if (null == instance) {
            synchronized (FastLocator.class) {
                if (null == instance) {
                    instance = new FastLocator(l, ft, injectName, cellHash, client);
                }
            }
        }
        return instance;
    }

    public static FastLocator getExistingInstance() {
        return instance;
    }

    public static boolean isLocated() {
        return located;
    }

    public static MtLocationInfo getCachedMtLocation() {
        return cachedMtLocation;
    }

    public static LocationInfo getCachedLocationInfo() {
        return cachedLocationInfo;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static String getResponseString() {
        return responseString;
    }

    static void updateLocatedState(boolean newState) {
        if (located) {
            return;
        }

        // A true newState sets located. A false one sets it only when startRequested is true. So a
        // failure during a start with isExistingLocate true still ends the wait, while with false
        // located stays false.
        if (newState) {
            located = true;
        } else {
            if (startRequested) {
                located = true;
            } else {
                located = false;
            }
        }
    }

    private FastLocator(MasterLocatorImpl l, int ft, String injectName, int cellHash, OkHttpClient client) {
        try {
            // Any failure here is logged and leaves provider null, which start then reports as
            // "netx".
            provider = new FastProvider(ft, injectName, cellHash, client, callback);
            masterLocator = l;
            masterLocator.setFastLocator(callback);
        } catch (Throwable t) {
            FastLocator.appendError("init" + t.getMessage());
        }
    }

    public static void appendError(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        try {
            errorLog.append("|" + error);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    private static void flushErrors() {
        if (null != errorLog) {
            TimeMonitorContainer.getInstance().getTimer("locate_startup_perf").put("exception", errorLog.toString());
            int len = errorLog.length();
            errorLog.delete(0, len);
        }
    }

    public void start(final Context context, final boolean isExistingLocate) {
        LogUtils.d(LOG_TAG + "start.sEnableFastLocate=" + LocationUtils.sEnableFastLocate);
        if (!LocationUtils.sEnableFastLocate) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        // The raw check results go through the latch, so a true result marks located before any
        // request and provider.startLocate is then skipped.
        updateLocatedState(LocationUtils.checkPermissions(context));
        updateLocatedState(LocationUtils.checkLocationServiceStatus(context));
        // Wi-Fi scan status is not a condition; its string form is only added to the error log.
        appendError(String.valueOf(LocationUtils.checkWifiScanStatus(context)));
        // If another thread is inside start, this call returns without doing anything.
        if (startLock.tryLock()) {
            if (startRequested) {
                startLock.unlock();
                return;
            }
            startRequested = isExistingLocate;
            try {
                if (!located) {
                    if (null != provider) {
                        provider.startLocate();
                    } else {
                        appendError("netx");
                        updateLocatedState(false);
                    }

                    // A cached MtLocation that is already present is delivered at once, in
                    // addition to the request.
                    if (null != cachedMtLocation) {
                        updateLocatedState(handleLocation(cachedMtLocation.location));
                    }
                }
            } catch (final Throwable t) {
                FastLocator.appendError("start" + t.getMessage());
                updateLocatedState(false);
            }
            // The try catches any Throwable, so the unlock is reached on every path.
            startLock.unlock();
        }
    }

    public void stop(final boolean isSuccess, final long arrivalTime) {
        LogUtils.d(LOG_TAG + "stop.sEnableFastLocate=" + LocationUtils.sEnableFastLocate);
        if (!LocationUtils.sEnableFastLocate) {
            return;
        }
        // Because stopped is static, only the first stop in the process clears state and reports.
        // reset nulls provider and masterLocator, so a result that arrives later fails in
        // handleLocation and is only logged.
        if (!stopped) {
            stopped = true;
            reset();
            try {
                TimeMonitorContainer.getInstance().getTimer("locate_startup_perf").put("result", isSuccess ? "ok" : "fail");
                TimeMonitorContainer.getInstance().getTimer("locate_startup_perf").put("arrivaltime", String.valueOf(arrivalTime));
                // The uuid lookup runs on the thread pool. Its listener sends the timer, adding
                // "location_type" only when the uuid is non-empty.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        GetUUID.getInstance().getUUID(AppContextProvider.getContext(), new UUIDListener() {
                            @Override
                            public void notify(Context context, String uuid) {
                                try {
                                    if (!TextUtils.isEmpty(uuid)) {
                                        TimeMonitorContainer.getInstance().getTimer("locate_startup_perf").put("location_type", uuid);
                                    }
                                    TimeMonitorContainer.getInstance().trackTimer("locate_startup_perf");
                                } catch (Throwable e) {
                                    LogUtils.log(e);
                                }
                            }
                        });
                    }
                });

                // Runs on the calling thread right after the task is queued, writing the error log
                // into the same timer.
                flushErrors();
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
        }
    }

    private void reset() {
        try {
            if (null != provider) {
                provider.stopLocate();
                provider = null;
            }
            lastLocation = null;
            responseString = null;
            cachedMtLocation = null;
            cachedLocationInfo = null;
            masterLocator = null;
        } catch (Throwable t) {
            FastLocator.appendError("stop" + t.getMessage());
        }
    }

    private <D> boolean handleLocation(D data) {
        if (data == null) {
            return false;
        }

        MtLocation location;
        try {
            if (data instanceof String) {
                location = provider.parseLocation((String) data);
            } else if (MtLocation.class.getCanonicalName().equals(data.getClass().getCanonicalName())) {
                location = (MtLocation) data;
            } else {
                return false;
            }

            if (location == null) {
                return false;
            }

            // The master locator is notified whatever the coordinates are; only the return value
            // depends on isValidLatLon. Any throw, including one from a provider or masterLocator
            // nulled by reset, gives false.
            masterLocator.notifyLocation(location, startTime, callback);
        } catch (Throwable t) {
            FastLocator.appendError("notifyLocation" + t.getMessage());
            return false;
        }

        return LocationUtils.isValidLatLon(location);
    }

    public FastProvider getProvider() {
        return provider;
    }

    /**
     * Implemented by the callback that is handed to both FastProvider and the master locator. It
     * carries cache updates, raw response bodies, locations and the end of the request.
     */
    public interface FastLocatorCallback {
        <L> void updateCache(L location);

        <T> void onStream(T t, boolean fromMain);

        void onLocation(MtLocation location);

        void onFinished();
    }

    public interface LocationConverter<T> {
        MtLocation convert(T t);
    }
}
