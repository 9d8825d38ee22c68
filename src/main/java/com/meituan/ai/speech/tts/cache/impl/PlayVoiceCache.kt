/*
 * Buffers synthesized speech so playback can start before synthesis ends. A task's text segments
 * become an ordered list of CacheDot blocks. Byte chunks and completion notices move each block
 * from waiting to requesting, complete and cache-complete, and updateDotDataAndStatus copies block
 * bytes in segment order into one outputVoiceData list. Once enough unread bytes are buffered, or
 * all data has arrived, checkNoticePlay tells the callback the task is ready. The player then
 * pulls bytes through getVoiceData, which advances a shared read position and returns a byte count
 * or a negative code. cacheStatus is the state all these methods check, and destroy resets it.
 */
package com.meituan.ai.speech.tts.cache.impl

import android.util.Log
import com.meituan.ai.speech.base.log.CatMonitor
import com.meituan.ai.speech.tts.TTSManager
import com.meituan.ai.speech.tts.TTSTask
import com.meituan.ai.speech.tts.cache.CacheDot
import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.log.SPLog
import java.io.File
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

/**
 * @desc : 边播边合存储类
 */
class PlayVoiceCache : BaseVoiceCache() {
    private val TAG = "PlayVoiceCache"
    /**
     * Becomes true once the last block reaches DOT_CACHE_COMPLETE; reset by translateToVoices and
     * destroy.
     */
    private var isGetDataComplete = false
    /**
     * Moves from CACHING to PLAYING in checkNoticePlay, to PLAYING_COMPLETED on the first read, to
     * CACHING_COMPLETED when the buffer runs short, and to SETTING_UP when everything has been
     * read.
     */
    private var cacheStatus = STATUS_NONE_TASK
    private var currentTask: TTSTask? = null
    /**
     * One block per text segment, in task.texts order; appendCache and completeCache address
     * blocks by list position, so the callback index must match that position.
     */
    private val cache: MutableList<CacheDot> = Collections.synchronizedList(LinkedList())
    /**
     * While true, bytes from the requesting block go straight to output without the minCacheSize
     * check; getVoiceData clears it when the buffer runs short, so buffering starts again.
     */
    private var isOutputVoiceCache = false
    private val outputVoiceData = ArrayList<Byte>()
    /**
     * Count of outputVoiceData bytes already handed to the player; unread bytes are size minus
     * this value.
     */
    private val outputVoiceCacheReadPosition = AtomicInteger(0)
    private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * With isSavePcmFile set, each chunk that getVoiceData returns is appended to a per-segment
     * file here.
     */
    private val playTTSDir: File by lazy {
        File(
            TTSManager.getInstance().applicationContext.externalCacheDir, "play_tts_file"
        ).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * With isSavePcmFile set, the whole outputVoiceData is written here in one go once every byte
     * has been read.
     */
    private val playTTSCacheDir: File by lazy {
        File(
            TTSManager.getInstance().applicationContext.externalCacheDir, "play_tts_cache_file"
        ).apply {
            if (!exists()) mkdirs()
        }
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        //无任务
        const val STATUS_NONE_TASK = 1

        //存储中
        const val STATUS_CACHING = 2

        const val STATUS_CACHING_COMPLETED = 3

        //播放中
        const val STATUS_PLAYING = 4

        const val STATUS_PLAYING_COMPLETED = 5

        const val STATUS_SETTING_UP = 6

        const val STATUS_DESTROY = 7

        /**
         * 等待该区块的数据回来
         */
        const val DOT_WAIT_DATA = 10

        /**
         * 该区块正在请求中
         */
        const val DOT_REQUESTING = 11

        /**
         * 该区块数据请求完毕
         */
        const val DOT_COMPLETE = 12

        /**
         * 该区块数据缓存完毕
         */
        const val DOT_CACHE_COMPLETE = 13
    }

    /**
     * Also returns true after destroy, since STATUS_DESTROY is neither excluded value.
     */
    fun hasTaskPerforming(): Boolean {
        return cacheStatus != STATUS_NONE_TASK && cacheStatus != STATUS_SETTING_UP
    }

    /**
     * segmentId is not used. The current task's requestDatas is returned, or null when there is
     * no task.
     */
    fun getRequestState(segmentId: String): Array<MutableList<RequestData>?>? {
        return currentTask?.requestDatas
    }

    /**
     * STATUS_DESTROY makes appendCache, completeCache, checkNoticePlay and the flush helpers
     * ignore any callbacks that arrive later.
     */
    override fun destroy() {
        clearFetchTask()
        threadPool.shutdownNow()
        currentTask = null
        cache.clear()
        outputVoiceData.clear()
        outputVoiceCacheReadPosition.set(0)
        isGetDataComplete = false
        cacheStatus = STATUS_DESTROY
        isOutputVoiceCache = false
    }

    override fun submitTask(runnable: Runnable) {
        threadPool.submit(runnable)
    }

    /**
     * A task is taken only when no currentTask is held and the status is NONE_TASK or SETTING_UP;
     * otherwise it is dropped without notice.
     */
    override fun translateToVoices(task: TTSTask) {
        if (SPLog.isDebug()) {
            SPLog.d(TAG, "添加新的合成任务task=$task")
        }

        // CAT初始化
        try {
            CatMonitor.init(TTSManager.getInstance().applicationContext, task.catId, task.uuid)
        } catch (e: Exception) {
            SPLog.e(
                TAG, """
                CAT初始化异常
                ${
                    StringBuilder().run {
                        append("$e\n")
                        e.stackTrace.forEach { append(it.toString() + "\n") }
                        toString()
                    }
                }
            """.trimIndent()
            )
        }

        //如果当前已经有任务正在进行  则不管这个任务
        if (currentTask == null && (cacheStatus == STATUS_NONE_TASK || cacheStatus == STATUS_SETTING_UP)) {
            // Every block starts in DOT_WAIT_DATA with an empty data list, before any synthesis is
            // requested.
            currentTask = task
            currentTask?.let { task ->
                for (index in task.texts.indices) {
                    val segment = task.texts[index]
                    val cacheDot = CacheDot()
                    cacheDot.segmentId = task.segmentId
                    cacheDot.textId = segment.textId
                    cacheDot.index = segment.index
                    cacheDot.textSegment = segment
                    cacheDot.status = DOT_WAIT_DATA
                    cache.add(cacheDot)
                }
                requestVoices(task)
            }
            cacheStatus = STATUS_CACHING
            isGetDataComplete = false
        }
    }

    /**
     * Bytes are added to the block one at a time. The block is marked DOT_REQUESTING, and then the
     * flush and ready checks run.
     */
    override fun appendCache(segmentId: String, textId: String, index: Int, data: ByteArray) {
        if (SPLog.isDebug()) {
            SPLog.d(
                TAG, """
            [appendCache]
            获取数据
            segmentId:$segmentId
            textId:$textId
            index:$index
            data_size:${data.size}
        """.trimIndent()
            )
        }
        try {
            // Chunks for another segment, after destroy, or with an index outside the block list
            // are ignored.
            if (currentTask?.segmentId == segmentId && cacheStatus != STATUS_DESTROY) {
                if (index < cache.size) {
                    val cacheDot = cache[index]
                    for (i in data.indices) {
                        cacheDot.data.add(data[i])
                    }
                    cacheDot.status = DOT_REQUESTING
                    updateDotDataAndStatus()
                    checkNoticePlay()
                }
            }
        } catch (e: Exception) {
            val s = StringBuilder().run {
                append("$e\n")
                e.stackTrace.forEach { append(it.toString() + "\n") }
                toString()
            }
            SPLog.e(TAG, s)
            // Any error is reported to the callback as code 100400 with the stack trace as the
            // message.
            failed(segmentId, 100400, s)
        }
    }

    /**
     * Stores the request records that uploadCat later sums, marks the block DOT_COMPLETE, then
     * runs the flush and ready checks.
     */
    override fun completeCache(
        segmentId: String,
        textId: String,
        index: Int,
        requestDatas: MutableList<RequestData>
    ) {
        if (SPLog.isDebug()) {
            SPLog.d(
                TAG, """
            [completeCache]
            获取数据完成
            segmentId:$segmentId
            textId:$textId
            index:$index
        """.trimIndent()
            )
        }
        try {
            if (currentTask?.segmentId == segmentId && cacheStatus != STATUS_DESTROY) {
                // The record is kept only if the index fits the task's requestDatas array.
                if (index < currentTask!!.requestDatas.size) {
                    currentTask!!.requestDatas[index] = requestDatas
                }
                if (index < cache.size) {
                    cache[index].status = DOT_COMPLETE
                    updateDotDataAndStatus()
                    checkNoticePlay()
                }
            }
        } catch (e: Exception) {
            val s = StringBuilder().run {
                append("$e\n")
                e.stackTrace.forEach { append(it.toString() + "\n") }
                toString()
            }
            SPLog.e(TAG, s)
            failed(segmentId, 100400, s)
        }
    }

    override fun failed(segment: String, code: Int, message: String?) {
        currentTask?.let { task ->
            callback?.noticeTaskFailed(task, code, message)
        }
    }

    /**
     * Signals ready once, from CACHING or CACHING_COMPLETED. This happens when unread bytes reach
     * minCacheSize, or when all data has arrived.
     */
    private fun checkNoticePlay() {
        // Fires only from CACHING or CACHING_COMPLETED. Because it moves the status to PLAYING, it
        // signals once per buffering round. Example: minCacheSize 3200, 4000 bytes buffered and
        // read position 0 gives 4000 ≥ 3200, so noticeTaskSetReady is called.
        if (cacheStatus == STATUS_DESTROY) return
        if (cacheStatus == STATUS_CACHING_COMPLETED || cacheStatus == STATUS_CACHING) {
            var isPlay = false
            if (isGetDataComplete) {
                isPlay = true
            } else if (currentTask?.let {
                    val canReadLen = outputVoiceData.size - outputVoiceCacheReadPosition.get()
                    it.minCacheSize <= canReadLen
                } == true) {
                isPlay = true
            }
            if (isPlay) {
                cacheStatus = STATUS_PLAYING
                currentTask?.let { task ->
                    callback?.noticeTaskSetReady(task)
                }
            }
        }
    }

    /**
     * Walks the blocks in order, skipping flushed ones. A complete block is flushed only when it
     * is first or its predecessor is fully flushed, so output keeps segment order. The walk stops
     * at the first requesting or waiting block.
     */
    private fun updateDotDataAndStatus() {
        if (cacheStatus == STATUS_DESTROY) return
        currentTask?.let { task ->
            try {
                for (i in cache.indices) {
                    if (cache[i].status == DOT_CACHE_COMPLETE) continue
                    if (cache[i].status == DOT_COMPLETE) {
                        // After this flush the loop goes on, so several consecutive complete
                        // blocks can be flushed in one pass.
                        if (i == 0 || (i > 0 && cache[i - 1].status == DOT_CACHE_COMPLETE)) {
                            fetchAllVoiceDataFromDot(i)
                        }
                    } else if (cache[i].status == DOT_REQUESTING) {
                        val cacheDot = cache[i]
                        if (isOutputVoiceCache) {
                            outputVoiceData.addAll(cacheDot.data)
                            cacheDot.data.clear()
                            break
                        }
                        // Example: 1000 unread output bytes plus 2500 in the block gives 3500;
                        // with minCacheSize 3200 the block is moved to output, but with 3000 its
                        // bytes stay in the block.
                        val targetCacheSize = outputVoiceData.size - outputVoiceCacheReadPosition.get() + cacheDot.data.size
                        if (targetCacheSize >= task.minCacheSize) {
                            isOutputVoiceCache = true
                            outputVoiceData.addAll(cacheDot.data)
                            cacheDot.data.clear()
                        }
                        break
                    } else if (cache[i].status == DOT_WAIT_DATA) {
                        // 等待数据
                        break
                    }
                }

                // isGetDataComplete is set once the last dot has been fully flushed.
                if (!isGetDataComplete && cache.isNotEmpty() && checkComplete()) {
                    isGetDataComplete = true
                    uploadCat()
                }
            } catch (e: Exception) {
                val s = StringBuilder().run {
                    append("$e\n")
                    e.stackTrace.forEach { append(it.toString() + "\n") }
                    toString()
                }
                SPLog.e(TAG, s)
                failed(task.segmentId, 100400, s)
            }
        }
    }

    /**
     * Reports speed, volume and total PCM size, keyed by clientId; failures are only logged.
     */
    private fun uploadCat() {
        if (cacheStatus == STATUS_DESTROY) return
        currentTask?.let { task ->
            try {
                // pcm的size是各个段sdk回传的pcmdata总和
                var pcmSize = 0L
                // Sums dataLength over all stored request records, skipping null entries.
                task.requestDatas.forEach { requestDataS ->
                    requestDataS?.forEach { requestData ->
                        pcmSize += requestData.dataLength
                    }
                }

                CatMonitor.uploadCustomIndicator(
                    TTSManager.getInstance().applicationContext,
                    mapOf(
                        "tts-speed" to listOf(task.config.speed),
                        "tts-volume" to listOf(task.config.volume),
                        "tts-pcm_size" to listOf(pcmSize.toFloat())
                    ),
                    mapOf(
                        "secretKey" to task.clientId
                    )
                )
            } catch (e: Exception) {
                SPLog.e(
                    TAG, """
                    CAT数据上报异常
                    ${
                        StringBuilder().run {
                            append("$e\n")
                            e.stackTrace.forEach { append(it.toString() + "\n") }
                            toString()
                        }
                    }
                """.trimIndent()
                )
            }
        }
    }

    /**
     * Moves whatever bytes remain in the block; earlier bytes may already have gone to output
     * while it was requesting.
     */
    private fun fetchAllVoiceDataFromDot(index: Int) {
        try {
            if (cacheStatus == STATUS_DESTROY) return
            val data = cache[index].data
            outputVoiceData.addAll(data)
            data.clear()
            cache[index].status = DOT_CACHE_COMPLETE
        } catch (e: Exception) {
            val s = StringBuilder().run {
                append("$e\n")
                e.stackTrace.forEach { append(it.toString() + "\n") }
                toString()
            }
            SPLog.e(TAG, s)
            currentTask?.let { task -> failed(task.segmentId, 100400, s) }
        }
    }

    /**
     * Returns the number of bytes copied. It returns -1 when data is not ready yet, -2 when there
     * is no task, when all bytes have been read or after an error, and -3 when the segment does
     * not match.
     */
    override fun getVoiceData(segmentId: String, buffer: ByteArray): Int {
        if (currentTask == null) {
            SPLog.e(TAG, "当前任务为空，停止返回数据")
            return -2
        }
        if (currentTask!!.segmentId != segmentId) {
            SPLog.e(TAG, "当前任务错误，停止返回数据")
            return -3
        }
        val canReadLen = outputVoiceData.size - outputVoiceCacheReadPosition.get()
        if (SPLog.isDebug()) {
            SPLog.d(
                TAG, """
            可播放语音数据大小=${outputVoiceData.size}
            可播放语音数据起始点=$outputVoiceCacheReadPosition
            可输出语音数据大小=$canReadLen
            当前任务自小缓冲=${currentTask!!.minCacheSize}
        """.trimIndent()
            )
        }
        try {
            val isLastDotComplete = checkComplete()
            // Data is served only in full-buffer amounts until the last block is flushed, then in
            // any remaining amount. Example: buffer 4096 with 3000 unread returns -1 before
            // completion, but returns 3000 after it.
            if ((!isLastDotComplete && canReadLen >= buffer.size) || (isLastDotComplete && canReadLen > 0)) {
                // The first read after checkNoticePlay moves PLAYING to PLAYING_COMPLETED; in any
                // other status, such as CACHING, the result is -1.
                if (cacheStatus == STATUS_PLAYING) {
                    cacheStatus = STATUS_PLAYING_COMPLETED
                }
                if (cacheStatus == STATUS_PLAYING_COMPLETED) {
                    var size = min(canReadLen, buffer.size)
                    Log.e(TAG, "size=$size")
                    var index = 0
                    while (index < size) {
                        // Stops early if the list holds fewer bytes than the computed length, and
                        // shrinks size to match.
                        if (outputVoiceCacheReadPosition.get() + index >= outputVoiceData.size) {
                            size = index
                            break
                        }
                        buffer[index] = outputVoiceData[outputVoiceCacheReadPosition.get() + index]
                        index++
                    }
                    if (TTSManager.getInstance().isSavePcmFile) {
                        val pcmFile = File(playTTSDir, "$segmentId.pcm")
                        // When fewer bytes than the buffer size were copied, only those bytes go
                        // into the file, not stale tail bytes.
                        val last = if (size < buffer.size) {
                            val last = ByteArray(size)
                            System.arraycopy(buffer, 0, last, 0, size)
                            last
                        } else {
                            buffer
                        }
                        pcmFile.appendBytes(last)
                    }

                    // The read position moves only after the copy, so the next call starts right
                    // after these bytes.
                    outputVoiceCacheReadPosition.getAndAdd(size)
                    if (SPLog.isDebug()) {
                        SPLog.d(TAG, "输出语音数据size=$size")
                    }
                    return size
                }
                return -1
            } else {
                // Reaching here with the last block flushed means canReadLen is not positive; zero
                // means finished, and a negative value goes to the catch block through the thrown
                // exception.
                if (isLastDotComplete) {
                    if (canReadLen == 0) {
                        SPLog.d(TAG, "全部数据获取完成")
                        //全部数据获取完毕
                        if (TTSManager.getInstance().isSavePcmFile) {
                            val pcmFile = File(playTTSCacheDir, "$segmentId.pcm")
                            pcmFile.writeBytes(outputVoiceData.toByteArray())
                        }
                        cacheStatus = STATUS_SETTING_UP
                        return -2
                    } else {
                        throw RuntimeException("位置计算错误")
                    }
                } else {
                    // With data still arriving, the buffer has run short. CACHING_COMPLETED lets
                    // checkNoticePlay signal ready again once minCacheSize unread bytes have built
                    // up.
                    if (canReadLen < buffer.size) {
                        SPLog.d(TAG, "语音缓冲中数据获取完")
                        cacheStatus = STATUS_CACHING_COMPLETED
                        //当前缓冲区的数据全部播放完  等待下一次数据回来
                        isOutputVoiceCache = false
                        return -1
                    }
                }
            }
        } catch (e: Exception) {
            SPLog.e(
                TAG, StringBuilder().run {
                    append("$e\n")
                    e.stackTrace.forEach { append(it.toString() + "\n") }
                    cacheStatus = STATUS_SETTING_UP
                    toString()
                }
            )
        }
        // Reached after a caught exception, such as checkComplete on an empty block list.
        cacheStatus = STATUS_SETTING_UP
        return -2
    }

    /**
     * Throws IndexOutOfBoundsException when the block list is empty; getVoiceData catches this,
     * and updateDotDataAndStatus checks for it beforehand.
     */
    private fun checkComplete(): Boolean {
        val lastDotIndex = cache.size - 1
        return cache[lastDotIndex].status == DOT_CACHE_COMPLETE
    }
}
