/*
 * Fetches synthesized speech for a DataFetcherTask from a server and streams the audio back
 * through the task's cacheCallback. requestVoices acts only on stream configs. It uses the third
 * auth parameter as a token when one is present; otherwise it obtains a token with
 * AuthTokenRequester and stores it with appendToken. sendRealVoiceRequest then builds the
 * parameter map and issues a TTSRequest. The response body is read on NetClient.executor in
 * 4096-byte chunks: each chunk goes to success(), timing is recorded in task.requestDatas, and the
 * read ends with complete() or failed(). destroy() flags the most recently requested task so its
 * read loop stops.
 */
package com.meituan.ai.speech.tts.data.impl

import com.meituan.ai.speech.base.net.data.BaseResult
import com.meituan.ai.speech.tts.TTSManager
import com.meituan.ai.speech.tts.constant.ApiConstants
import com.meituan.ai.speech.tts.data.DataFetcherTask
import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.data.VoiceDataNetPerformer
import com.meituan.ai.speech.tts.log.SPLog
import com.meituan.ai.speech.tts.net.AuthTokenRequester
import com.meituan.ai.speech.tts.net.NetClient
import com.meituan.ai.speech.tts.net.TTSRequest
import com.meituan.ai.speech.tts.net.data.AuthResult
import com.sankuai.ng.retrofit2.Call
import com.sankuai.ng.retrofit2.Callback
import com.sankuai.ng.retrofit2.Response
import com.sankuai.ng.retrofit2.ResponseBody
import java.io.File
import java.io.InputStream

class VoiceDataFetcher : com.meituan.ai.speech.tts.data.VoiceDataFetcher {

    private val TAG = "VoiceDataFetcher"

    /**
     * Created on first use through getServerTtsDir, which the read loop calls only when
     * isSavePcmFile() is true.
     */
    private val serverTtsDirLazy: File by lazy {
        val dir =
            File(TTSManager.getInstance().applicationContext.externalCacheDir, "server_tts_file")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    /**
     * Holds only the latest task, so destroy() flags that one and not any earlier task whose read
     * is still running.
     */
    private var currentTask: DataFetcherTask? = null
    override fun requestVoices(task: DataFetcherTask) {
        if (SPLog.isDebug()) {
            SPLog.d(TAG, "请求语音合成数据task=$task")
        }
        currentTask = task
        // For a non-stream config nothing is requested and no callback is called.
        if (task.config.isStream) {
            val authParams =
                TTSManager.getInstance().getAuthParams(task.clientId) ?: let {
                    throw RuntimeException("请使用Buidler.setAuthParams()方法设置鉴权参数")
                }

            // A third auth parameter, when present, is a token that can be used directly
            if (authParams.size > 2 && authParams[2] != null) {
                sendRealVoiceRequest(authParams[2], task)
            } else {
                // authParams[0] and authParams[1] are passed as the two credentials for the token
                // request.
                val authTokenRequester = AuthTokenRequester()
                authTokenRequester.requestToken(
                    TTSManager.getInstance().applicationContext,
                    authParams[0],
                    authParams[1],
                    object : Callback<BaseResult<AuthResult>> {
                        // A transport failure uses code 100000, the same code as the null-token
                        // and empty-response cases below.
                        override fun onFailure(call: Call<BaseResult<AuthResult>>?, e: Throwable?) {
                            SPLog.e(TAG, "授权失败" + e?.message)
                            task.cacheCallback?.failed(
                                task,
                                100000,
                                e?.message ?: "获取token失败"
                            )
                        }

                        override fun onResponse(
                            call: Call<BaseResult<AuthResult>>?,
                            response: Response<BaseResult<AuthResult>>?
                        ) {
                            // A missing body or missing data falls through to the run block; a
                            // null token returns early, so only a non-null token is stored and
                            // used for the voice request.
                            response?.body()?.data?.let { authResult ->
                                if (authResult.access_token == null) {
                                    SPLog.e(TAG, "授权失败token=${authResult.access_token}")
                                    task.cacheCallback?.failed(
                                        task,
                                        100000,
                                        "获取Token为空"
                                    )
                                    return
                                }
                                if (SPLog.isDebug()) {
                                    SPLog.d(TAG, "授权成功")
                                }
                                TTSManager.getInstance()
                                    .appendToken(task.clientId, authResult.access_token)
                                sendRealVoiceRequest(authResult.access_token!!, task)
                            } ?: run {
                                SPLog.e(TAG, "授权失败")
                                task.cacheCallback?.failed(
                                    task,
                                    100000,
                                    "获取token失败"
                                )
                            }
                        }

                    })
            }
        }

    }

    /**
     * Every value is a string, so numeric config fields are stringified; sessionId and uuid tie
     * the server request to this task.
     */
    private fun sendRealVoiceRequest(token: String, task: DataFetcherTask) {
        val paramMap = HashMap<String, String>()
        paramMap[ApiConstants.TOKEN_PARAM] = token
        paramMap[ApiConstants.SESSION_ID_PARAM] = task.text.sessionId
        paramMap[ApiConstants.VOICE_NAME_PARAM] = task.config.voiceName
        paramMap[ApiConstants.SPEED_PARAM] = task.config.speed.toString()
        paramMap[ApiConstants.VOLUME_PARAM] = task.config.volume.toString()
        paramMap[ApiConstants.SAMPLE_RATE_PARAM] = task.config.sampleRate.toString()
        paramMap[ApiConstants.TEXT_PARAM] = task.text.content
        paramMap[ApiConstants.STREAM_CODEC_PARAM] = task.config.outputAudioFormat
        paramMap[ApiConstants.UUID_PARAM] = task.uuid
        TTSRequest().request(paramMap, task, object : VoiceDataNetPerformer {

            override fun onPerformResponse(task: DataFetcherTask, responseBody: ResponseBody) {
                // A body that arrives after the executor is shut down, or after the task is
                // destroyed, is closed without any callback.
                if (NetClient.executor.isShutdown || task.isDestroy) {
                    responseBody.close()
                    return
                }
                NetClient.executor.execute {
                    if (SPLog.isDebug()) {
                        SPLog.d(TAG, "onResponse 线程 " + Thread.currentThread().name)
                    }
                    val stream: InputStream = responseBody.source()
                    val buff = ByteArray(4096)
                    // mContentLength counts the bytes read since the last recorded entry was
                    // closed; i indexes the RequestData entry currently being timed.
                    var mContentLength = 0
                    var i = 0
                    var length = 0
                    var error: Throwable? = null
                    try {
                        while (true) {
                            try {
                                length = stream.read(buff)
                                SPLog.d(TAG, "content-length=$length")
                                if (length > 0) {
                                    mContentLength += length
                                }
                                // Record timing and size of each received chunk in the task's request data
                                if (i == 0 && task.requestDatas.size == 1) {
                                    // On the first read, when only the initial request entry
                                    // exists, its responseTime becomes the time to the first chunk
                                    // (request at 1000 ms, chunk at 1250 ms gives 250). Its
                                    // dataLength is 0, and a new entry is opened for the next
                                    // stretch.
                                    val requestData = task.requestDatas[i]
                                    requestData.responseTime =
                                        System.currentTimeMillis() - requestData.requestTime
                                    requestData.dataLength = 0
                                    val data = RequestData()
                                    data.requestTime = System.currentTimeMillis()
                                    i++
                                    task.requestDatas.add(data)
                                } else if (i > 0 && length < 4096) {
                                    // A short read, including the -1 at end of stream, closes the
                                    // open entry. Example: reads of 4096, 4096 and 1000 close it
                                    // with dataLength 9192, because the first chunk was counted
                                    // and never reset. The final -1 read then closes another entry
                                    // with 0 bytes.
                                    val requestData: RequestData = task.requestDatas[i]
                                    requestData.responseTime =
                                        System.currentTimeMillis() - requestData.requestTime
                                    requestData.dataLength = mContentLength
                                    val data = RequestData()
                                    data.requestTime = System.currentTimeMillis()
                                    i++
                                    task.requestDatas.add(data)
                                    mContentLength = 0
                                }
                                if (length > 0) {
                                    // The copy is needed because buff is overwritten by the next
                                    // read; each callback gets its own array.
                                    val result = buff.copyOfRange(0, length)
                                    if (TTSManager.getInstance().isSavePcmFile()) {
                                        val tempFile = File(
                                            getServerTtsDir(),
                                            "${task.segmentId}.pcm"
                                        )
                                        // Chunks are appended, so the file grows across reads, and
                                        // an existing file with the same segmentId is extended,
                                        // not replaced.
                                        tempFile.appendBytes(result)
                                    }
                                    task.cacheCallback?.success(task, result)
                                }
                                // Only -1 ends the stream; a read of 0 loops again.
                                if (length < 0) {
                                    break
                                }
                                // Checked after the chunk has been delivered, so a chunk already
                                // read is still passed to success() before the loop stops.
                                if (task.isDestroy) {
                                    break
                                }
                            } catch (e: Throwable) {
                                // Exceptions thrown by the read and by the success() callback both
                                // end the loop and are reported as failed().
                                e.printStackTrace()
                                error = e
                                break
                            }
                        }
                    } finally {
                        // A close failure is swallowed so the body is still closed and complete(),
                        // or failed() after a read error, still reaches the caller.
                        try {
                            stream.close()
                        } catch (_: Throwable) {
                        }
                        responseBody.close()
                        // Each branch above opens one entry ahead of use, so the last entry, which
                        // never received data, is dropped here.
                        task.requestDatas.removeAt(task.requestDatas.size - 1)
                        if (error == null) {
                            task.cacheCallback?.complete(task)
                        } else {
                            // Code 100300 separates stream-read errors from the 100000 token
                            // errors.
                            task.cacheCallback?.failed(task, 100300, error.message)
                        }
                    }
                    if (SPLog.isDebug()) {
                        SPLog.d(
                            TAG,
                            "${Thread.currentThread().name} 请求完成"
                        )
                    }
                }
            }
        })

    }


    /**
     * The first call runs the lazy initializer, which creates the directory.
     */
    private fun getServerTtsDir(): File = serverTtsDirLazy

    override fun destroy() {
        // Only sets the flag; a read already blocked in the loop finishes before the flag is
        // checked.
        currentTask?.isDestroy = true
    }

}
