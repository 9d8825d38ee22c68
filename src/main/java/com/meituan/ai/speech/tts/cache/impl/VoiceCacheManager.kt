/*
 * Routes TTS tasks into two voice caches, one for tasks to be played and one for the rest, and
 * reads synthesized audio back from them by segment id. The non-play cache is created on first use
 * and then reused. Each cache takes the callback held when it is created, so setCallback should
 * come before appending tasks.
 */
package com.meituan.ai.speech.tts.cache.impl

import com.meituan.ai.speech.tts.TTSTask
import com.meituan.ai.speech.tts.cache.IVoiceCacheManager
import com.meituan.ai.speech.tts.cache.VoiceCacheCallback
import com.meituan.ai.speech.tts.data.RequestData

class VoiceCacheManager : IVoiceCacheManager {
    private var voiceCache: VoiceCache? = null
    private var playVoiceCache: PlayVoiceCache? = null

    private var callback: VoiceCacheCallback? = null
    override fun appendTTSTask(task: TTSTask) {
        if (voiceCache == null) {
            voiceCache = VoiceCache()
            voiceCache?.callback = callback
        }
        voiceCache?.translateToVoices(task)
    }

    override fun appendPlayTTSTask(task: TTSTask) {
        // Every play task gets a new cache, so data from an earlier play task can no longer be
        // reached here.
        playVoiceCache = PlayVoiceCache()
        playVoiceCache?.callback = callback
        playVoiceCache?.translateToVoices(task)
    }

    override fun setCallback(callback: VoiceCacheCallback) {
        this.callback = callback
    }

    override fun getPlayVoiceData(segmentId: String, buffer: ByteArray): Int {
        // -2 means no play cache exists, either never created or already cleared.
        return playVoiceCache?.getVoiceData(segmentId, buffer) ?: -2
    }

    override fun getVoiceData(segmentId: String, buffer: ByteArray): Int {
        return voiceCache?.getVoiceData(segmentId, buffer) ?: -2
    }

    override fun clearPlayVoice() {
        playVoiceCache?.destroy()
        playVoiceCache = null
    }

    override fun clearNoPlayVoice() {
        voiceCache?.destroy()
        voiceCache = null

    }

    override fun hasPlayTaskPerforming(): Boolean {
        playVoiceCache?.run {
            // Locks on the play cache itself while checking it; without a play cache the answer is
            // false.
            return synchronized(this) {
                hasTaskPerforming()
            }
        }
        return false;
    }

    override fun getPlayRequestState(segmentId: String): Array<MutableList<RequestData>?>? {
        return playVoiceCache?.getRequestState(segmentId)
    }
}
