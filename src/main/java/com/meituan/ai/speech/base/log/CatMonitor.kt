package com.meituan.ai.speech.base.log

import android.content.Context
import android.support.annotation.Keep
import com.meituan.ai.speech.tts.log.SPLog

/**
 * 监控上报: the SDK's indicators (speed, volume, pcm size, play time, buffer count) and the result of
 * each network request, keyed by the cat id and uuid given to init. Each report is written to the
 * SDK log at debug level.
 */
@Keep
object CatMonitor {
    private const val TAG = "CatMonitor"
    private var catId = -1
    private var uuid: String? = null

    fun init(context: Context?, catId: Int, uuid: String?) {
        this.catId = catId
        this.uuid = uuid
    }

    fun uploadCustomIndicator(context: Context?, indicators: Map<String, List<Number>>, tags: Map<String, String>) {
        if (SPLog.isDebug()) {
            SPLog.d(TAG, "catId=$catId uuid=$uuid indicators=$indicators tags=$tags")
        }
    }

    fun uploadCustomIndicator(context: Context?, indicators: List<Pair<String, List<Number>>>, tags: List<Pair<String, String>>) {
        uploadCustomIndicator(context, indicators.toMap(), tags.toMap())
    }

    fun uploadNetIndicator(code: Int, name: String, requestSize: Int, responseSize: Int, costMills: Int, url: String?,
                           requestHeaders: Map<String, String>?, responseHeaders: Map<String, String>?, sampleRate: Int,
                           extra: Map<String, String>?) {
        if (SPLog.isDebug()) {
            SPLog.d(TAG, "catId=$catId $name code=$code url=$url request=$requestSize response=$responseSize cost=${costMills}ms")
        }
    }
}
