package com.meituan.android.common.locate.track.remote;

import android.location.Location;

/**
 * Sends one track location on to the track service.
 */
public interface TrackUploader {
    void upload(Location location);
}
