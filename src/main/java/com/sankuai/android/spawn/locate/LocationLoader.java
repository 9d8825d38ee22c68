/*
 * Resolves one fixed Location into a LocationResult through the injected LocationResolver on a
 * background thread. onStartLoading tries three sources in order: this loader's previous result,
 * then a result held in a static one-entry cache shared by all instances, and only then a fresh
 * load. Every delivered result, null included, goes through storeResult, which overwrites both the
 * instance field and the cache unless the loader has been reset.
 */
package com.sankuai.android.spawn.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.AsyncTaskLoader;

import com.meituan.android.common.locate.LocationResolver;
import com.meituan.android.common.locate.LocationResult;

import java.io.IOException;

public class LocationLoader extends AsyncTaskLoader<LocationResult> {

    private final LocationResolver collector;

    private final Location location;
    private LocationResult result;

    private static final LocationCache cache = new LocationCache();

    public LocationLoader(Context context, Location location) {
        super(context);
        collector = roboguice.RoboGuice.getInjector(context).getInstance(LocationResolver.class);
        this.location = location;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            storeResult(result);
        } else if (cache.get(location) != null) {
            storeResult(cache.get(location));
        } else {
            forceLoad();
        }
    }

    @Override
    public LocationResult loadInBackground() {
        return locateInBackground();
    }

    /**
     * An IOException becomes a null result, which is still stored and cached. A cached null reads
     * as a miss, so the next start loads again.
     */
    public LocationResult locateInBackground() {
        try {
            return collector.resolve(location);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void deliverResult(LocationResult newResult) {
        storeResult(newResult);
    }

    public void storeResult(LocationResult newResult) {
        if (isReset()) {
            // The loader was reset; drop the result
            return;
        }
        result = newResult;
        cache.put(location, newResult);
        super.deliverResult(newResult);
    }

    /**
     * Holds a single location/result pair. get returns the stored result only when the new
     * location lies within 0.5 m of the stored one: 0.3 m away is a hit, 0.6 m is a miss. Being
     * static, the pair is shared by every LocationLoader and replaced by each store.
     */
    private static class LocationCache {

        private static final float MAX_DISTANCE_METERS = 0.5F;
        private Location lastLocation;
        private LocationResult lastResult;

        public void put(Location location, LocationResult result) {
            lastLocation = location;
            lastResult = result;
        }

        public LocationResult get(Location location) {
            if (lastLocation == null || location == null) {
                return null;
            }
            if (lastLocation.distanceTo(location) < MAX_DISTANCE_METERS) {
                return lastResult;
            } else {
                return null;
            }
        }

    }
}
