package com.meituan.ai.speech.tts.player;

/**
 * 播放数据回调: the segment has enough voice data to start (or resume) playing, or it failed.
 */
public interface PlayCallback {

    void onReady(String segmentId);

    void onFailed(String segmentId, int code, String message);
}
