/*
 * Wraps an Android LocationManager so that most requests and queries first pass a location
 * permission check, plus an API-level check where needed, with calls counted through CallCounter
 * under keys that end in the business key. For location, GNSS status, GPS status and NMEA updates,
 * one system listener is created lazily and shared. It is registered with the system, and on each
 * event it fans out to the wrapper callbacks held in a copy-on-write set. Removing a wrapper
 * callback unregisters the shared system listener only once its set becomes empty. The deprecated
 * overloads instead pass the caller's own system listener straight through.
 */
package com.meituan.android.common.locate.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.meituan.android.common.locate.platform.sniffer.SnifferHelper;
import com.meituan.android.common.locate.platform.sniffer.SnifferReporter2;
import com.meituan.android.common.locate.reporter.ReporterSettings;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.PermissionUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 呈现给开发者一个LocationManager的外壳类，内部做了权限检测和调用监控 </br>
 * 使用方法与系统LocationManager无异</br>
 */
public class MtLocationManager extends BaseManager {

    /**
     * Stays null if mContext is null or the service lookup throws; the null checks in the methods
     * then make them return early, false or null.
     */
    private LocationManager mLocationManager;

    /**
     * Single system listener shared by all LocationCallbacks. It is created on the first accepted
     * request and kept afterwards, so later requests re-register the same instance.
     */
    private LocationListener mLocationListener;

    /**
     * Copy-on-write, so the shared listener iterates a snapshot while other threads add or remove.
     * Adding the same callback twice keeps one entry.
     */
    private Set<LocationCallback> mLocationListenerSet = new CopyOnWriteArraySet<>();

    /**
     * Same shared-listener-plus-set pattern as the location fields, used for GNSS status
     * callbacks.
     */
    private GnssStatus.Callback mGnssStatusCallback;

    private Set<GnssStatusCallback> mMtGnssCallbackSet = new CopyOnWriteArraySet<>();

    /**
     * Same pattern for the older GPS status events.
     */
    private GpsStatus.Listener mGpsStatusListener;

    private Set<GpsStatusListener> mGpsStatusListenerSet = new CopyOnWriteArraySet<>();

    /**
     * Same pattern for NMEA sentences.
     */
    private OnNmeaMessageListener mOnNmeaMessageListener;

    private Set<NmeaListener> mOnNmeaMessageListenerSet = new CopyOnWriteArraySet<>();


    /**
     * Looks up the location service only if mContext is non-null after the base constructor runs.
     * A failed lookup is logged and leaves the manager unusable instead of failing construction.
     */
    public MtLocationManager(@NonNull final Context context, @NonNull final String bizKey) {

        super(context, bizKey);

        if (mContext == null) {
            return;
        }

        try {
            this.mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            LogUtils.d("location exception");
        }
    }

    /**
     * Uses the given LocationManager instead of looking one up, but still leaves it unset when
     * mContext is null.
     */
    public MtLocationManager(@NonNull LocationManager locationManager, @NonNull final Context context, @NonNull final String bizKey) {

        super(context, bizKey);

        if (mContext == null) {
            return;
        }

        this.mLocationManager = locationManager;
    }


    /**
     * Returns false when no LocationManager is available, so false also covers an unusable
     * manager.
     */
    public boolean isProviderEnabled(@NonNull String provider) {
        if (mLocationManager != null) {
            return mLocationManager.isProviderEnabled(provider);
        }
        return false;
    }

    /**
     * 开放同系统一样的需要权限的API，内部做了权限检测
     * 所有LocationCallback共用一个系统LocationListener，回调时分发给每个LocationCallback
     *
     * @param provider       provider
     * @param minTime        至少大于0或者为0,避免非法参数异常
     * @param minDistance    至少大于等于0，避免非法参数异常
     * @param locationListener locationListener
     */
    public void requestLocationUpdates(@NonNull final String provider, final long minTime, final float minDistance, @NonNull final LocationCallback locationListener) {

        // A null Looper makes the system deliver callbacks on the calling thread's looper.
        requestLocationUpdates(provider, minTime, minDistance, locationListener, null);
    }

    /**
     * Synchronized so that creating the shared listener and adding to the set cannot interleave
     * with removeUpdates(LocationCallback). The first sniffer record happens before any check, so
     * rejected calls are recorded too.
     */
    @SuppressLint("MissingPermission")
    public synchronized void requestLocationUpdates(@NonNull final String provider, final long minTime, final float minDistance, @NonNull final LocationCallback locationListener, @Nullable final Looper looper) {

        SnifferHelper.record(mBizKey, "requestLocationUpdates");

        if (mLocationManager == null) {
            return;
        }

        if (!PermissionUtils.hasFineLocationPermission(mContext)) {
            return;
        }

        // The key is the method name plus the business key; for example, bizKey "order" gives
        // "requestLocationUpdatesorder".
        CallCounter.increment("requestLocationUpdates" + mBizKey, 1);

        SnifferHelper.record(new SnifferReporter2.SnifferEvent("", ""));

        // Dispatch reads the set at event time, so this callback receives the next event even
        // though the system registration happens below.
        mLocationListenerSet.add(locationListener);

        // Built only once. After the set empties and the system listener is removed, a later
        // request reuses this instance.
        if (mLocationListener == null) {

            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    CallCounter.increment("onLocationChanged" + mBizKey, 1);
                    LocateLogger.log("onLocationChanged" + mBizKey);
                    // Iterates a snapshot of the set, so a callback that removes itself during
                    // dispatch does not disturb the loop.
                    for (LocationCallback item : mLocationListenerSet) {
                        if (item != null) {
                            item.onLocationChanged2(location);
                        }
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    CallCounter.increment("onStatusChanged" + mBizKey, 1);
                    LocateLogger.log("onStatusChanged" + mBizKey);
                    for (LocationCallback item : mLocationListenerSet) {
                        if (item != null) {
                            item.onStatusChanged2(provider, status, extras);
                        }
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                    CallCounter.increment("onProviderEnabled" + mBizKey, 1);
                    LocateLogger.log("onProviderEnabled" + mBizKey);
                    for (LocationCallback item : mLocationListenerSet) {
                        if (item != null) {
                            item.onProviderEnabled2(provider);
                        }
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                    CallCounter.increment("onProviderDisabled" + mBizKey, 1);
                    LocateLogger.log("onProviderDisabled" + mBizKey);
                    for (LocationCallback item : mLocationListenerSet) {
                        if (item != null) {
                            item.onProviderDisabled2(provider);
                        }
                    }
                }
            };
        }
        // Each call re-registers the same shared listener. The system keeps one request per
        // listener, so the latest provider, minTime and minDistance apply to all callbacks. For
        // example, if A asks for gps at 1000 ms and then B asks for network at 5000 ms, both
        // receive network updates at 5000 ms.
        mLocationManager.requestLocationUpdates(provider, minTime, minDistance, mLocationListener, looper);
    }

    /**
     * Deprecated pass-through with the same null and fine-permission gates. The caller's listener
     * is registered directly and never enters the shared set, so removeUpdates(LocationCallback)
     * does not affect it.
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(@NonNull final String provider, final long minTime, final float minDistance, @NonNull final LocationListener locationListener, final Looper looper) {

        SnifferHelper.record(mBizKey, "requestLocationUpdates");

        if (mLocationManager == null) {
            return;
        }

        if (!PermissionUtils.hasFineLocationPermission(mContext)) {
            return;
        }

        CallCounter.increment("requestLocationUpdates" + mBizKey, 1);

        LocateLogger.log("requestLocationUpdates" + mBizKey);

        mLocationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener, looper);

        SnifferHelper.record(new SnifferReporter2.SnifferEvent("", ""));
    }

    /**
     * Counts and forwards every call, even for a listener that was never registered, and makes no
     * permission check.
     */
    @Deprecated
    public void removeUpdates(final LocationListener locationListener) {

        if (mLocationManager == null) {
            return;
        }

        CallCounter.increment("removeUpdates" + mBizKey, 1);

        LocateLogger.log("removeUpdates" + mBizKey);
        mLocationManager.removeUpdates(locationListener);
    }

    /**
     * 移除某个LocationListener
     *
     * @param locationListener 要移除的LocationListener
     */
    public synchronized void removeUpdates(final LocationCallback locationListener) {

        // If the shared listener was never created, nothing was registered with the system through
        // it, so there is nothing to remove.
        if (mLocationManager == null || mLocationListener == null) {
            return;
        }

        // Counts only an actual removal; removing an unknown or already removed callback is not
        // counted.
        if (mLocationListenerSet.remove(locationListener)) {
            CallCounter.increment("removeUpdates" + mBizKey, 1);
        }

        // With A and B registered, removing A leaves one entry and returns here. Removing B
        // empties the set and unregisters the shared listener, but the instance is kept for reuse.
        if (mLocationListenerSet.size() > 0) {
            return;
        }

        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Needs only coarse permission, whereas getLastKnownLocation needs fine permission.
     */
    @SuppressLint("MissingPermission")
    public GpsStatus getGpsStatus(@Nullable final GpsStatus gpsStatus) {

        if (mLocationManager == null) {
            return null;
        }

        if (!PermissionUtils.hasCoarseLocationPermission(mContext)) {
            return null;
        }

        // The Fetcher counts the call and reads the system status, and runs only if getMangerInfo
        // invokes it with the GPS status config.
        Object mangerInfo = getMangerInfo("getGpsStatus", ReporterSettings.getInstance(mContext).getGpsStatusConfig(), new Fetcher() {
            @Override
            public Object fetch() {
                CallCounter.increment("getGpsStatus" + mBizKey, 1);
                return mLocationManager.getGpsStatus(gpsStatus);
            }
        });
        // Any result that is not a GpsStatus, null included, is returned as null.
        if (mangerInfo instanceof GpsStatus) {
            return (GpsStatus) mangerInfo;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    @Nullable
    public Location getLastKnownLocation(final String provider) {
        if (mLocationManager == null) {
            return null;
        }
        if (!PermissionUtils.hasFineLocationPermission(mContext)) {
            return null;
        }

        // Same flow as getGpsStatus with the last-known-location config. Any result that is not a
        // Location, null included, comes back as null.
        Object mangerInfo = getMangerInfo("getLastKnownLocation", ReporterSettings.getInstance(mContext).getLastKnownLocationConfig(), new Fetcher() {
            @Override
            public Object fetch() {
                CallCounter.increment("getLastKnowLocation" + mBizKey, 1);
                return mLocationManager.getLastKnownLocation(provider);
            }
        });
        if (mangerInfo instanceof Location) {
            return (Location) mangerInfo;
        }
        return null;
    }

    public void removeTestProvider(String provider) {
        mLocationManager.removeTestProvider(provider);
    }

    /**
     * Shared-callback scheme for GNSS status, synchronized against unregisterGnssStatusCallback.
     */
    @SuppressLint("MissingPermission")
    public synchronized void registerGnssStatusCallback(@NonNull final GnssStatusCallback mtCallback) {

        SnifferHelper.record(mBizKey, "registerGnssStatusCallback");

        if (mLocationManager == null) {
            return;
        }

        // GnssStatus.Callback and registerGnssStatusCallback exist only from API 24 (N), so older
        // devices return without registering.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (!PermissionUtils.hasCoarseLocationPermission(mContext)) {
            return;
        }

        // Runs only after every gate passes, so a rejected call leaves the set unchanged.
        mMtGnssCallbackSet.add(mtCallback);
        CallCounter.increment("registerGnssStatusCallback" + mBizKey, 1);

        if (mGnssStatusCallback == null) {

            mGnssStatusCallback = new GnssStatus.Callback() {


                @Override
                public void onStarted() {
                    CallCounter.increment("onStarted" + mBizKey, 1);
                    for (GnssStatusCallback item : mMtGnssCallbackSet) {
                        if (item != null) {
                            item.onStarted2();
                        }
                    }
                }

                @Override
                public void onStopped() {
                    CallCounter.increment("onStopped" + mBizKey, 1);
                    for (GnssStatusCallback item : mMtGnssCallbackSet) {
                        if (item != null) {
                            item.onStopped2();
                        }
                    }
                }

                @Override
                public void onFirstFix(int ttffMillis) {
                    CallCounter.increment("onFirstFix" + mBizKey, 1);
                    for (GnssStatusCallback item : mMtGnssCallbackSet) {
                        if (item != null) {
                            item.onFirstFix2(ttffMillis);
                        }
                    }

                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    CallCounter.increment("onSatelliteStatusChanged" + mBizKey, 1);
                    LocateLogger.log("onSatelliteStatusChanged" + mBizKey);
                    for (GnssStatusCallback item : mMtGnssCallbackSet) {
                        if (item != null) {
                            item.onSatelliteStatusChanged2(status);
                        }
                    }
                }
            };
        }

        // The same shared instance is passed to the system on every accepted call.
        mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
        SnifferHelper.record(new SnifferReporter2.SnifferEvent("", ""));

    }

    /**
     * Mirrors removeUpdates(LocationCallback): the system callback is unregistered only when the
     * last wrapper leaves the set. The API check keeps pre-24 devices away from the API 24 method.
     */
    public synchronized void unregisterGnssStatusCallback(final GnssStatusCallback callback) {

        if (mLocationManager == null || mGnssStatusCallback == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (mMtGnssCallbackSet.remove(callback)) {
            CallCounter.increment("unregisterGnssStatusCallback" + mBizKey, 1);
        }

        if (mMtGnssCallbackSet.size() > 0) {
            return;
        }

        mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
    }

    /**
     * 成功返回 true, 异常返回 false
     *
     * @param listener listener
     * @return true,false
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean addGpsStatusListener(GpsStatusListener listener) {

        // Returns the system's result, and false when the manager is missing or coarse permission
        // is absent. Unlike the GNSS and NMEA paths, this method has no API-level check.
        SnifferHelper.record(mBizKey, "addGpsStatusListener");

        if (mLocationManager == null) {
            return false;
        }

        if (!PermissionUtils.hasCoarseLocationPermission(mContext)) {
            return false;
        }

        mGpsStatusListenerSet.add(listener);
        CallCounter.increment("addGpsStatusListener" + mBizKey, 1);

        if (mGpsStatusListener == null) {

            mGpsStatusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    CallCounter.increment("onGpsStatusChanged" + mBizKey, 1);
                    LocateLogger.log("onGpsStatusChanged" + mBizKey);
                    for (GpsStatusListener item : mGpsStatusListenerSet) {
                        item.onGpsStatusChanged2(event);
                    }
                }
            };
        }
        // Passes the same shared listener to the system on every accepted call.
        return mLocationManager.addGpsStatusListener(mGpsStatusListener);
    }

    /**
     * A removal is counted only if the listener was present. The shared listener is removed from
     * the system once the set is empty.
     */
    public synchronized void removeGpsStatusListener(final GpsStatusListener listener) {
        if (mLocationManager == null || mGpsStatusListener == null) {
            return;
        }

        if (mGpsStatusListenerSet.remove(listener)) {
            CallCounter.increment("removeGpsStatusListener" + mBizKey, 1);
        }

        if (mGpsStatusListenerSet.size() > 0) {
            return;
        }

        mLocationManager.removeGpsStatusListener(mGpsStatusListener);

    }

    /**
     * Pass-through for a caller-owned GpsStatus.Listener, which is not added to the shared set. It
     * returns false below API 24, as well as when the manager or coarse permission is missing.
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public boolean addGpsStatusListener(GpsStatus.Listener listener) {

        SnifferHelper.record(mBizKey, "addGpsStatusListener");

        if (mLocationManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (!PermissionUtils.hasCoarseLocationPermission(mContext)) {
            return false;
        }

        CallCounter.increment("addGpsStatusListener" + mBizKey, 1);
        SnifferHelper.record(new SnifferReporter2.SnifferEvent("", ""));

        LocateLogger.log("addGpsStatusListener" + mBizKey);
        return mLocationManager.addGpsStatusListener(listener);
    }

    /**
     * Counts and forwards without checking whether the listener was ever added.
     */
    @Deprecated
    public void removeGpsStatusListener(GpsStatus.Listener listener) {

        if (mLocationManager == null) {
            return;
        }

        CallCounter.increment("removeGpsStatusListener" + mBizKey, 1);
        LocateLogger.log("removeGpsStatusListener" + mBizKey);
        mLocationManager.removeGpsStatusListener(listener);
    }

    @SuppressLint("MissingPermission")
    public synchronized void addNmeaListener(@NonNull NmeaListener listener) {

        SnifferHelper.record(mBizKey, "addNmeaListener");

        if (mLocationManager == null) {
            return;
        }

        // OnNmeaMessageListener and this addNmeaListener overload exist only from API 24, so older
        // devices return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (!PermissionUtils.hasCoarseLocationPermission(mContext)) {
            return;
        }

        mOnNmeaMessageListenerSet.add(listener);
        CallCounter.increment("addNmeaListener" + mBizKey, 1);

        // Created once and reused after the set empties, as with the other shared listeners.
        if (mOnNmeaMessageListener == null) {

            mOnNmeaMessageListener = new OnNmeaMessageListener() {
                @Override
                public void onNmeaMessage(String message, long timestamp) {
                    CallCounter.increment("onNmeaMessage" + mBizKey, 1);
                    LocateLogger.log("onNmeaMessage" + mBizKey);
                    for (NmeaListener item : mOnNmeaMessageListenerSet) {
                        if (item != null) {
                            item.onNmeaMessage2(message, timestamp);
                        }
                    }
                }
            };
        }

        SnifferHelper.record(new SnifferReporter2.SnifferEvent("", ""));
        mLocationManager.addNmeaListener(mOnNmeaMessageListener);
    }

    /**
     * Removes the wrapper and unregisters the shared NMEA listener once no wrappers remain. A
     * removal is counted only when the listener was present.
     */
    public synchronized void removeNmeaListener(final NmeaListener listener) {

        if (mLocationManager == null || mOnNmeaMessageListener == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (mOnNmeaMessageListenerSet.remove(listener)) {
            CallCounter.increment("removeNmeaListener" + mBizKey, 1);
        }

        if (mOnNmeaMessageListenerSet.size() > 0) {
            return;
        }

        mLocationManager.removeNmeaListener(mOnNmeaMessageListener);
    }

    /**
     * Wrapper callbacks receive the shared location listener's events through these methods, with
     * the arguments the system delivered.
     */
    public interface LocationCallback {

        void onLocationChanged2(Location location);

        void onProviderEnabled2(String provider);

        @Deprecated
        void onStatusChanged2(String provider, int status, Bundle extras);

        void onProviderDisabled2(String provider);
    }

    /**
     * Called from the shared GnssStatus.Callback; ttffMillis is passed through exactly as the
     * system reports it.
     */
    public interface GnssStatusCallback {

        void onStarted2();

        void onFirstFix2(int ttffMillis);

        void onSatelliteStatusChanged2(GnssStatus status);

        void onStopped2();
    }

    /**
     * Receives the raw event code from the shared GpsStatus.Listener.
     */
    public interface GpsStatusListener {

        void onGpsStatusChanged2(int event);
    }

    /**
     * Receives each NMEA sentence and its timestamp unchanged from the shared listener.
     */
    public interface NmeaListener {

        void onNmeaMessage2(String message, long timestamp);
    }
}
