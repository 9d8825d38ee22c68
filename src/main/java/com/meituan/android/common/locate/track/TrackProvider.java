/*
 * Singleton that forwards locations to an injected TrackUploader. dispatch uploads only when the
 * source code is 2 and drops every other value. setUploader must be called first; until then each
 * location is discarded without any error.
 */
package com.meituan.android.common.locate.track;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.track.remote.TrackUploader;
import com.meituan.android.common.locate.util.LogUtils;

public class TrackProvider {

    private static volatile TrackProvider instance;

    private TrackUploader uploader;

    private boolean enabled = false;

    private TrackProvider() {
    }

    public void setUploader(@NonNull TrackUploader uploader) {
        this.uploader = uploader;
    }

    public static TrackProvider getInstance() {
        if (instance == null) {
            synchronized (TrackProvider.class) {
                if (instance == null) {
                    instance = new TrackProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent dispatches reach the uploader one at a time.
     */
    synchronized public void dispatch(Location beaconLocation, int from) {
        switch (from) {
            case 2:
                uploadLocation(beaconLocation);
                break;
            default:
                break;
        }
    }

    private void uploadLocation(Location location) {
        try {
            if (location == null || uploader == null) {
                return;
            }
            Bundle extras = location.getExtras();
            // The "from" extra is read only for the log line; a location without extras logs an
            // empty type.
            String type = extras != null ? extras.getString("from") : "";
            LogUtils.d("upload track location: " + location.getLongitude() + "," + location.getLatitude()
                    + " provider " + location.getProvider() + " from " + type
                    + " currentTime:" + System.currentTimeMillis());
            uploader.upload(location);
        } catch (Throwable e) {
            LogUtils.d("TrackProvider addLoaderPoint exception " + e.getMessage());
        }
    }
}
