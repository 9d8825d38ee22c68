package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Master locator over Android's LocationManager: while any listener is registered it takes fixes
 * from the enabled providers and hands each on, as a fresh MtLocation of type 0, to every
 * listener. The last fix is kept as the cache.
 */
public class MasterLocatorImpl implements MasterLocator, LocationListener {
    private static final long MIN_TIME = 1000;

    private final Context context;
    private final List<LocationInfo.Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<MtLocationInfo.MtLocationListener> mtListeners = new CopyOnWriteArrayList<>();
    private MtLocation lastLocation;
    private long lastLocationGotTime;
    private boolean started;

    public MasterLocatorImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(LocationInfo.Listener listener, boolean deliverCached) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        MtLocation cached = lastLocation;
        if (deliverCached && cached != null
                && !listener.onLocationGot(new LocationInfo(cached, true, lastLocationGotTime))) {
            listeners.remove(listener);
        }
        updateLocating();
    }

    @Override
    public void removeListener(LocationInfo.Listener listener) {
        listeners.remove(listener);
        updateLocating();
    }

    @Override
    public void addListener(MtLocationInfo.MtLocationListener listener, boolean deliverCached) {
        if (!mtListeners.contains(listener)) {
            mtListeners.add(listener);
        }
        MtLocation cached = lastLocation;
        if (deliverCached && cached != null
                && !listener.onLocationGot(new MtLocationInfo(cached, true, lastLocationGotTime))) {
            mtListeners.remove(listener);
        }
        updateLocating();
    }

    @Override
    public void removeListener(MtLocationInfo.MtLocationListener listener) {
        mtListeners.remove(listener);
        updateLocating();
    }

    private synchronized void updateLocating() {
        boolean wanted = !listeners.isEmpty() || !mtListeners.isEmpty();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || wanted == started) {
            return;
        }
        try {
            if (wanted) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (manager.getProvider(provider) != null) {
                        manager.requestLocationUpdates(provider, MIN_TIME, 0, this, Looper.getMainLooper());
                    }
                }
            } else {
                manager.removeUpdates(this);
            }
            started = wanted;
        } catch (SecurityException e) {
            LogUtils.log(MasterLocatorImpl.class, e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        MtLocation mtLocation = new MtLocation(location, MtLocation.LOCATE_TYPE_0);
        long gotTime = SystemClock.elapsedRealtime();
        lastLocation = mtLocation;
        lastLocationGotTime = gotTime;
        LogUtils.d("location got from " + location.getProvider());
        for (LocationInfo.Listener listener : listeners) {
            if (!listener.onLocationGot(new LocationInfo(new MtLocation(mtLocation), false, gotTime))) {
                listeners.remove(listener);
            }
        }
        for (MtLocationInfo.MtLocationListener listener : mtListeners) {
            if (!listener.onLocationGot(new MtLocationInfo(new MtLocation(mtLocation), false, gotTime))) {
                mtListeners.remove(listener);
            }
        }
        updateLocating();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
