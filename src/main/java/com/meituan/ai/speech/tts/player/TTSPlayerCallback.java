package com.meituan.ai.speech.tts.player;

/**
 * 播放器状态回调
 */
public interface TTSPlayerCallback {

    void onReady();

    void onStart();

    void onBuffer();

    void onEnd();

    void onFailed(int code, String message);
}
