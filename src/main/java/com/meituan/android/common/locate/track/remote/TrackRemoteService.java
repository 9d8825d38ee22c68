package com.meituan.android.common.locate.track.remote;

/**
 * The track service that TrackRemoteHolder holds.
 */
public interface TrackRemoteService {
}
