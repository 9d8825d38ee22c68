/*
 * Buffers synthesized audio for each segment between the fetchers and the player, keyed by
 * segmentId in one shared map. translateToVoices must run first for a segment: it builds a
 * VoiceCacheDot with one CacheDot per text and starts the requests. appendCache and completeCache
 * then record chunk bytes and statuses and call updateDotDataAndStatus, which moves bytes into
 * outputVoiceData strictly in index order. checkNoticePlay tells the callback when enough unread
 * audio exists, and getVoiceData then copies bytes to the player and advances the read position.
 */
package com.meituan.ai.speech.tts.cache.impl

import com.meituan.ai.speech.tts.TTSTask
import com.meituan.ai.speech.tts.cache.CacheDot
import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.log.SPLog
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class VoiceCache : BaseVoiceCache() {

    val TAG = "VoiceCache"

    /**
     * Five worker threads run whatever submitTask receives; destroy shuts the pool down, so later
     * submissions are rejected by the executor.
     */
    private val thread = Executors.newFixedThreadPool(5)

    private val cache = hashMapOf<String, VoiceCacheDot>()

    override fun submitTask(runnable: Runnable) {
        thread.submit(runnable)
    }

    override fun destroy() {
        thread.shutdown()
        // Emptying the map makes any later appendCache, completeCache or getVoiceData call for any
        // segment a no-op or a -2 result.
        cache.clear()
        clearFetchTask()
    }

    /**
     * 完成缓存
     */
    override fun completeCache(segment: String, textId: String, index: Int, requestDatas: MutableList<RequestData>) {
        if (SPLog.isDebug()) {
            SPLog.d(
                    TAG,
                    """[completeCache]
            获取数据完成
            segmentId:$segment
            textId:$textId
            index:$index
        """.trimIndent()
            )
        }
        val data = cache[segment]
        data?.apply {
            synchronized(data) {
                // A chunk index past the number of dots created by translateToVoices is ignored.
                if (index < data.cacheDot.size) {
                    val dot = data.cacheDot[index]
                    dot.status = PlayVoiceCache.DOT_COMPLETE
                    // The update runs before the check so that the bytes of the just-completed dot
                    // are already counted as unread when checkNoticePlay compares against
                    // minCacheSize.
                    updateDotDataAndStatus(segment)
                    checkNoticePlay(segment, index)
                }

            }
        }
    }

    /**
     * 播放器从音频缓存拿数据
     *
     * 返回读取长度, -1 缓冲中, -2 无可读数据, -3 分段不匹配
     */
    override fun getVoiceData(segmentId: String, buffer: ByteArray): Int {
        var cache = cache[segmentId]
        if (cache != null) {
            cache = this.cache[segmentId]
            if (cache != null) {
                // Returns -3 when the entry's task carries a different segmentId than the key it
                // is stored under.
                if (cache.task.segmentId != segmentId) {
                    return -3
                }
                //剩余数据
                val remain = cache.outputVoiceData.size - cache.outputVoiceCacheReadPosition.get()
                if (remain <= 0) {
                    if (remain == 0) {
                        // With everything read and every dot flushed, the entry is finished and
                        // removed, so later calls fall through to the final -2.
                        return if (cache.isGetDataComplete) {
                            cache.cacheStatus = 6
                            //从缓存队列中清除数据
                            this.cache.remove(segmentId)
                            -2
                        } else {
                            cache.cacheStatus = 3
                            // Clearing this flag makes updateDotDataAndStatus hold back requesting
                            // bytes again until minCacheSize unread bytes are available.
                            cache.isOutputVoiceCache = false
                            -1
                        }
                    } else {
                        throw RuntimeException("位置计算错误")
                    }
                }
                // Status 4 is set by checkNoticePlay; the first read after the notice moves it to
                // 5. In status 2 or 3 with unread data, no bytes are copied and -2 is returned.
                if (cache.cacheStatus == 4) {
                    cache.cacheStatus = 5
                }

                //开始缓存播放, 等待一定量数据
                if (cache.cacheStatus == 5) {
                    //计算应该获取数据长度
                    val length = if (remain < buffer.size) remain else buffer.size
                    //按照长度放入数据
                    for (i in 0 until length) {
                        buffer[i] = cache.outputVoiceData[cache.outputVoiceCacheReadPosition.get() + i]
                    }
                    //计算当前播放位置
                    cache.outputVoiceCacheReadPosition.set(cache.outputVoiceCacheReadPosition.get() + length)
                    return length
                }
            }
        }
        return -2
    }

    /**
     * 添加音频BYTE数据
     */
    override fun appendCache(segment: String, textId: String, index: Int, data: ByteArray) {
        if (SPLog.isDebug()) {
            SPLog.d(
                    TAG,
                    """[appendCache]
            获取数据
            segmentId:$segment
            textId:$textId
            index:$index
            data_size:${data.size}
        """.trimIndent()
            )
        }
        val voiceCacheDot = cache[segment]
        voiceCacheDot?.apply {
            synchronized(voiceCacheDot) {
                if (index < voiceCacheDot.cacheDot.size) {
                    val dot = voiceCacheDot.cacheDot[index]
                    // Bytes accumulate in the dot until updateDotDataAndStatus moves them out.
                    dot.data.addAll(data.toList())
                    dot.status = PlayVoiceCache.DOT_REQUESTING
                    updateDotDataAndStatus(segment)
                    checkNoticePlay(segment, index)
                }

            }
        }
    }

    /**
     * 判断是否要通知播放器
     */
    private fun checkNoticePlay(segmentId: String, index: Int) {
        val data = cache[segmentId]
        data?.apply {
            if (SPLog.isDebug()) {
                SPLog.d(
                        TAG,
                        """
            检查是否要通知播放器获取数据
            cache_status=${when (data.cacheStatus) {
                2 -> "START"
                3 -> "BUFFERING"
                else -> ""
            }}
            is_last_index=${index == data.cacheDot.size - 1}
            is_get_full_data=${data.isGetDataComplete}
            is_more_than_min_cache=${data.outputVoiceData.size - data.outputVoiceCacheReadPosition.get() >= data.task.minCacheSize}
            """.trimIndent()
                )
            }
            // Only states 2 and 3 can notify; setting 4 stops repeat notices until getVoiceData
            // drops back to 3. For example, with minCacheSize 3200, 5000 bytes held and 2000 read,
            // 3000 unread is too few unless all data has arrived.
            if (data.cacheStatus == 3
                    || data.cacheStatus == 2) {
                // Notifies once all data is complete, or when enough unread bytes are buffered.
                if (data.isGetDataComplete || data.outputVoiceData.size - data.outputVoiceCacheReadPosition.get() >= data.task.minCacheSize) {
                    data.cacheStatus = 4
                    //开始通知播放器
                    val callback = callback
                    callback?.noticeTaskSetReady(data.task)
                }
            }

        }
    }

    /**
     * 更新缓存以及状态
     *
     * 要求上一个缓存块已经处理完成才能输出
     */
    private fun updateDotDataAndStatus(segmentId: String) {
        if(cache[segmentId] == null){
            return
        }
        cache[segmentId]?.apply {
            //缓存切分块的状态
            synchronized(this) {
                // Walks dots in index order, for example [CACHE_COMPLETE, COMPLETE, COMPLETE,
                // WAIT_DATA]: dot 1 is flushed, which lets dot 2 be flushed, and the walk stops at
                // dot 3. A requesting or waiting dot also stops the walk, so later dots never
                // overtake it.
                for (i in 0 until cacheDot.size) {
                    val dot = cacheDot[i]
                    if (dot.status == PlayVoiceCache.DOT_CACHE_COMPLETE) {
                        continue
                    } else if (dot.status == PlayVoiceCache.DOT_COMPLETE) {
                        //缓存完成，上一个也需要缓存完成才可以
                        val hasLastCompleteOrIgnore =
                                i == 0 || (i > 0 && cacheDot[i - 1].status == PlayVoiceCache.DOT_CACHE_COMPLETE)
                        if (hasLastCompleteOrIgnore) {
                            fetchVoiceDataFromDot(segmentId, i)
                        }
                    } else if (dot.status == PlayVoiceCache.DOT_REQUESTING) {//正在缓存
                        //如果已经加入播放器缓存直接添加数据
                        if (this.isOutputVoiceCache) {
                            outputVoiceData.addAll(this.cacheDot[i].data)
                            cacheDot[i].data.clear()
                        } else if (cacheDot[i].data.size + (outputVoiceData.size - outputVoiceCacheReadPosition.get()) >= task.minCacheSize) {
                            this.isOutputVoiceCache = true
                            outputVoiceData.addAll(this.cacheDot[i].data)
                            cacheDot[i].data.clear()
                        }
                        break
                    } else if (dot.status == PlayVoiceCache.DOT_WAIT_DATA) {
                        break
                    }
                }

                // isGetDataComplete becomes true only once the last dot has been flushed, which by
                // the in-order rule means every dot has been.
                if (this.cacheDot[this.cacheDot.size - 1].status == PlayVoiceCache.DOT_CACHE_COMPLETE){
                    this.isGetDataComplete = true
                }
            }
        }
    }

    /**
     * Called only from inside the synchronized block of updateDotDataAndStatus; marking the dot
     * CACHE_COMPLETE lets the next dot be flushed on the same walk.
     */
    private fun fetchVoiceDataFromDot(segmentId: String, index: Int) {
        cache[segmentId]?.apply {
            outputVoiceData.addAll(cacheDot[index].data)
            cacheDot[index].data.clear()
            cacheDot[index].status = PlayVoiceCache.DOT_CACHE_COMPLETE
        }
    }

    /**
     * 文本转成音频
     */
    override fun translateToVoices(task: TTSTask) {
        // Every dot starts in WAIT_DATA. The entry is stored before requestVoices runs, so
        // incoming data finds it; an existing entry with the same segmentId is replaced.
        val voiceDot = VoiceCacheDot()
        //任务
        voiceDot.task = task
        for (i in 0 until task.texts.size) {
            val dot = CacheDot()
            dot.segmentId = task.segmentId
            dot.textId = task.texts[i].textId
            dot.index = task.texts[i].index
            dot.textSegment = task.texts[i]
            dot.status = PlayVoiceCache.DOT_WAIT_DATA
            voiceDot.cacheDot.add(dot)
        }
        voiceDot.cacheStatus = 2
        cache[task.segmentId] = voiceDot
        //通知请求开始
        requestVoices(task)
    }

    /**
     * Failure is forwarded only for a known segment, and the entry stays in the map.
     */
    override fun failed(segment: String, code: Int, message: String?) {
        cache[segment]?.apply {
            val callback = callback
            callback?.noticeTaskFailed(task, code, message)

        }
    }

    override fun getTag(): String {
        return TAG
    }


    /**
     * Per-segment state shared by the fetch side and the player side; the fetch-side methods lock
     * on the instance.
     */
    class VoiceCacheDot {
        /**
        缓存子任务块
        块状态 10 -> 初始 11 -> 缓存中 12 -> 缓存完成 13 -> 已输出
         */
        val cacheDot = LinkedList<CacheDot>()

        lateinit var task: TTSTask

        /**
        缓存状态 1 -> 准备阶段 2 -> 开始缓存 3 -> 缓冲 4 -> 开始播放 5 -> 播放中 6 -> 结束
         */
        var cacheStatus: Int = 1

        /**
        允许播放器播放内存
         */
        val outputVoiceData = arrayListOf<Byte>()

        /**
        播放器读取位置
         */
        var outputVoiceCacheReadPosition = AtomicInteger(0)

        /**
        是否正在操作播放器缓存
         */
        var isOutputVoiceCache = false

        /**
        数据获取完成
         */
        var isGetDataComplete = false
    }
}
