package com.meituan.ai.speech.tts.cache

import com.meituan.ai.speech.tts.TTSTask
import com.meituan.ai.speech.tts.data.RequestData

/**
 * 语音缓存管理: fetch-only tasks and the current play task, each with its own cache.
 */
interface IVoiceCacheManager {

    fun setCallback(callback: VoiceCacheCallback)

    fun appendTTSTask(task: TTSTask)

    fun appendPlayTTSTask(task: TTSTask)

    fun getPlayVoiceData(segmentId: String, buffer: ByteArray): Int

    fun getVoiceData(segmentId: String, buffer: ByteArray): Int

    fun clearPlayVoice()

    fun clearNoPlayVoice()

    fun hasPlayTaskPerforming(): Boolean

    fun getPlayRequestState(segmentId: String): Array<MutableList<RequestData>?>?
}
