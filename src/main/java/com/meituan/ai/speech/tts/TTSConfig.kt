/*
 * Holds the speech synthesis settings. The speed and volume setters reject negative values with a
 * RuntimeException but accept zero. The text and audio formats are fixed values that cannot be
 * reassigned.
 */
package com.meituan.ai.speech.tts

import android.support.annotation.Keep

@Keep
class TTSConfig {

    //发音人
    var voiceName = "xiaomei"

    //语速
    var speed = 50
        set(value) {
            if (value < 0) {
                throw RuntimeException("语速必须大于0")
            }
            field = value
        }

    //音量
    var volume = 15
        set(value) {
            if (value < 0) {
                throw RuntimeException("音量必须大于0")
            }
            field = value
        }

    //采样率
    var sampleRate = 16000

    //位宽
    var bits = 16

    //合成的文本格式
    val textFormat = "text"

    //合成音频格式
    val outputAudioFormat = "pcm"

    //是否不自动停止
    var noAutoStop = false

    //是否流式
    var isStream = true

    /**
     * The summary leaves out noAutoStop and isStream, so they must be logged separately if needed.
     */
    override fun toString(): String {
        return """
            -----------配置信息-------------------
            发音人=$voiceName
            语速=$speed
            音量=$volume
            采样率=$sampleRate
            位宽=$bits
            合成数据格式=$textFormat
            合成语音格式=$outputAudioFormat
            -----------END-------------------
        """.trimIndent()
    }
}
