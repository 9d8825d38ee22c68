/*
 * Process-wide holder for one TrackRemoteService, created lazily with double-checked locking;
 * getRemoteService returns null until setRemoteService has been called.
 */
package com.meituan.android.common.locate.track;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.track.remote.TrackRemoteService;

public class TrackRemoteHolder {

    private TrackRemoteService remoteService;

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed holder.
     */
    private static volatile TrackRemoteHolder instance;

    public TrackRemoteService getRemoteService() {
        return remoteService;
    }

    public void setRemoteService(@NonNull TrackRemoteService remoteService) {
        this.remoteService = remoteService;
    }

    public static TrackRemoteHolder getInstance() {
        if (instance == null) {
            synchronized (TrackRemoteHolder.class) {
                if (instance == null) {
                    instance = new TrackRemoteHolder();
                }
            }
        }
        return instance;
    }
}
