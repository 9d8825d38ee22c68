package com.sankuai.erp.mstore.business.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Location: after the app's start-up tasks (LocationInit), a fix from Android's LocationManager reaches LocationManager2's callback and is kept in the local data. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationManager2Test {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void fixReachesCallbackAndLocalData() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppInitializer.startInitTask();

        final List<MtLocation> results = new ArrayList<>();
        LocationManager2.getInstance().getLocationAnyWay(5000, true, results::add);
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(31.2, results.get(0).getLatitude(), 1e-9);
        assertEquals(121.5, results.get(0).getLongitude(), 1e-9);
        Pair<String, String> saved = LocalDataManager.getInstance(app).getLocation();
        assertEquals("31.2", saved.first);
        assertEquals("121.5", saved.second);
    }
}
