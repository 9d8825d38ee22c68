/*
 * Lets a cache report, for each TTS task, either readiness or failure with a code and optional
 * message.
 */
package com.meituan.ai.speech.tts.cache;

import com.meituan.ai.speech.tts.TTSTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VoiceCacheCallback {

    void noticeTaskSetReady(@NotNull TTSTask attr);

    void noticeTaskFailed(@NotNull TTSTask attr, int code, @Nullable String msg);

}
