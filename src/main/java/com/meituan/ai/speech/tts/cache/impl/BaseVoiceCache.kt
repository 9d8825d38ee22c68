/*
 * Turns a TTSTask into per-text voice fetches and routes the results to subclass storage hooks.
 * requestVoices hands a Runnable to submitTask; when it runs, it creates one VoiceDataFetcher,
 * builds a DataFetcherTask for each text and forwards success, failure and completion to
 * appendCache, failed and completeCache. The state shared across calls is fetcherList, which the
 * Runnable fills on the submitTask thread and clearFetchTask empties on its caller's thread.
 */
package com.meituan.ai.speech.tts.cache.impl

import com.meituan.ai.speech.tts.TTSTask
import com.meituan.ai.speech.tts.cache.IVoiceCache
import com.meituan.ai.speech.tts.cache.VoiceCacheCallback
import com.meituan.ai.speech.tts.data.DataFetchCallback
import com.meituan.ai.speech.tts.data.DataFetcherTask
import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.data.impl.VoiceDataFetcher
import com.meituan.ai.speech.tts.log.SPLog

abstract class BaseVoiceCache : IVoiceCache {
    var callback: VoiceCacheCallback? = null

    /**
     * Gets one entry per requestVoices Runnable that has run, and is created on first access.
     */
    private val fetcherList: MutableList<VoiceDataFetcher> by lazy {
        ArrayList<VoiceDataFetcher>()
    }

    override fun requestVoices(task: TTSTask) {
        // The subclass's submitTask decides which thread or executor runs the fetch work.
        submitTask(object : Runnable {
            override fun run() {
                if (SPLog.isDebug()) {
                    SPLog.d(getTag(), "缓存 线程 " + Thread.currentThread().name)
                }
                // A single fetcher serves every text in this task, so destroying it stops all of
                // them together.
                val dataFetcher = VoiceDataFetcher()
                // An empty texts list issues no requests, but the idle fetcher is still added to
                // fetcherList.
                task.texts.forEach { text ->
                    val dataFetcherTask = DataFetcherTask()
                    dataFetcherTask.clientId = task.clientId
                    dataFetcherTask.segmentId = task.segmentId
                    dataFetcherTask.text = text
                    dataFetcherTask.config = task.config
                    dataFetcherTask.uuid = task.uuid
                    // Each callback reports segmentId, textId and index so the subclass can place
                    // the data in the right spot.
                    dataFetcherTask.cacheCallback = object : DataFetchCallback {
                        override fun success(task: DataFetcherTask, data: ByteArray) {
                            if (SPLog.isDebug()) {
                                SPLog.d(getTag(), """
                            获取合成数据成功
                            segmentId=${task.segmentId}
                            index=${task.text.index}
                            text=${task.text.text}
                            data_size=${data.size}
                        """.trimIndent())
                            }
                            appendCache(task.segmentId, task.text.textId, task.text.index, data)
                        }

                        override fun failed(task: DataFetcherTask, code: Int, message: String?) {
                            SPLog.e(getTag(), """
                            获取语音数据失败
                            segmentId=${task.segmentId}
                            index=${task.text.index}
                            text=${task.text.text}
                            code=$code
                            message=$message
                        """.trimIndent())

                            // The label is needed because a bare failed here would call this
                            // callback's own failed and recurse.
                            this@BaseVoiceCache.failed(task.segmentId, code, message)
                        }

                        override fun complete(task: DataFetcherTask) {
                            if (SPLog.isDebug()) {
                                SPLog.d(getTag(), """
                            获取合成数据完成
                            segmentId=${task.segmentId}
                            index=${task.text.index}
                            text=${task.text.text}
                        """.trimIndent())
                            }
                            // The fetcher task's collected requestDatas go to the subclass along
                            // with the text's position.
                            completeCache(task.segmentId, task.text.textId, task.text.index, task.requestDatas)
                        }
                    }
                    dataFetcher.requestVoices(dataFetcherTask)
                }
                // The fetcher is recorded only after every request has been issued.
                fetcherList.add(dataFetcher)
            }
        })
    }

    /**
     * A Runnable that has not yet reached the add step is not affected, and its fetcher is
     * recorded later.
     */
    fun clearFetchTask() {
        fetcherList.forEach { fetcher -> fetcher.destroy() }
        fetcherList.clear()
    }

    abstract fun submitTask(runnable: Runnable)

    abstract fun appendCache(segment: String, textId: String, index: Int, data: ByteArray)

    abstract fun failed(segment: String, code: Int, message: String?)

    abstract fun completeCache(segment: String, textId: String, index: Int, requestDatas: MutableList<RequestData>)

    abstract fun getTag(): String
}
