package com.meituan.ai.speech.tts;

/**
 * 合成结果回调: success delivers each read of the synthesized voice (length as returned by
 * getVoiceData), failed an error code and message.
 */
public interface TTSCallback {

    void success(String segmentId, int length, byte[] voice);

    void failed(String segmentId, int code, String message);
}
