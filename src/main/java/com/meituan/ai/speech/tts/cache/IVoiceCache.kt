package com.meituan.ai.speech.tts.cache

import com.meituan.ai.speech.tts.TTSTask

/**
 * 语音缓存: turns a task's texts into voice data and hands it out in reads.
 */
interface IVoiceCache {

    fun requestVoices(task: TTSTask)

    fun translateToVoices(task: TTSTask)

    fun getVoiceData(segmentId: String, buffer: ByteArray): Int

    fun destroy()
}
