package com.meituan.android.common.locate;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.LoadConfig;
import com.sankuai.ng.retrofit2.raw.RawCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The locate core on Android's LocationManager: a fix set on the platform reaches an instant
 * loader as an MtLocation of type 0, and a load with no fix within its timeout delivers null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationLoaderFactoryTest {

    @Test
    public void fixReachesLoaderAndTimeoutGivesNull() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = locationManager(app);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<MtLocation> results = new ArrayList<>();
        Loader<MtLocation> loader = startInstantLoader(app, results);

        shadowOf(locationManager).simulateLocation(gpsFix());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(31.2, results.get(0).getLatitude(), 1e-9);
        assertEquals(121.5, results.get(0).getLongitude(), 1e-9);
        assertEquals(MtLocation.LOCATE_TYPE_0, results.get(0).getLocateType());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, results.size());
        assertNull(results.get(1));
        loader.stopLoading();
    }

    /** Location is off when the loader starts and the user turns it on: the next fix still reaches the loader. */
    @Test
    public void fixAfterLocationIsTurnedOnReachesLoader() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = locationManager(app);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final List<MtLocation> results = new ArrayList<>();
        Loader<MtLocation> loader = startInstantLoader(app, results);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(gpsFix());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(31.2, results.get(0).getLatitude(), 1e-9);
        loader.stopLoading();
    }

    /** The platform's location service, the app holding the location permissions. */
    private static LocationManager locationManager(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** An instant loader with a 5 s timeout, started, adding what it delivers to the results. */
    private static Loader<MtLocation> startInstantLoader(Application app, List<MtLocation> results) {
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, (RawCall.Factory) null, "key", 1);
        LoadConfig config = new LoadConfig();
        config.set("locationTimeout", "5000");
        Loader<MtLocation> loader = new LocationLoaderFactory(masterLocator)
                .createLocationLoader(app, LocateMode.Mode.instant, config);
        loader.registerListener(0, (l, location) -> results.add(location));
        loader.startLoading();
        return loader;
    }

    private static Location gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
