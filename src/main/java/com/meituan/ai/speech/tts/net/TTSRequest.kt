/*
 * Sends one streaming TTS request through Retrofit and routes its result. An audio response body
 * goes to the performer, while JSON errors, other bodies, HTTP errors and transport failures end
 * in task.cacheCallback.failed. Both callbacks read the request size and headers and compute a
 * latency from a request-time header. They then report a network indicator to CatMonitor, and any
 * exception from that report is swallowed so it cannot interrupt delivery. Some JSON error codes
 * also remove the entry at index 2 of the client's auth params.
 */
package com.meituan.ai.speech.tts.net

import com.google.gson.Gson
import com.meituan.ai.speech.base.log.CatMonitor
import com.meituan.ai.speech.base.net.data.BaseResult
import com.meituan.ai.speech.tts.TTSManager
import com.meituan.ai.speech.tts.constant.ApiConstants
import com.meituan.ai.speech.tts.data.DataFetcherTask
import com.meituan.ai.speech.tts.data.VoiceDataNetPerformer
import com.meituan.ai.speech.tts.data.RequestData
import com.meituan.ai.speech.tts.log.SPLog
import com.sankuai.ng.retrofit2.Call
import com.sankuai.ng.retrofit2.Callback
import com.sankuai.ng.retrofit2.Response
import com.sankuai.ng.retrofit2.ResponseBody
import java.util.HashMap

class TTSRequest{

    /**
     * Used both as the log tag and as the indicator name sent to CatMonitor.
     */
    private val REQUEST_NAME = "tts-request"

    /**
     * Returns as soon as the call is enqueued, and the outcome arrives later through onResponse or
     * onFailure.
     */
    fun request(params : HashMap<String, String>, task : DataFetcherTask, performer: VoiceDataNetPerformer) {
        // Builds one key=value line per parameter, used only for the debug log, and a missing
        // value prints as null.
        val sb = StringBuffer()
        for (key in params.keys) {
            sb.append("$key=${params[key]}\n")
        }
        if (SPLog.isDebug()) {
            SPLog.d(REQUEST_NAME, "请求参数\n$sb")
        }

        NetClient.getRetrofit()
                .create(TTSService::class.java)
                .getStreamVoiceData(params,System.currentTimeMillis())
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                        // Taken when the response arrives, so costMills is the time since the
                        // request-time header: a header of 1000 with a callback at 1350 gives 350.
                        val startTimeStamp = System.currentTimeMillis()
                        var reqSize = -1
                        var requestTimeStamp = -1L
                        var reqHeaders : HashMap<String, String> = HashMap()
                        // The request-time header is parsed with toLong, so a non-numeric value
                        // throws here, before anything else is reported.
                        call?.request()?.let {
                            // Falls back to -1 when there is no body, and an unknown length also
                            // reports -1.
                            reqSize = it.body()?.contentLength()?.toInt() ?: -1
                            it.header(ApiConstants.REQUEST_TIME_HEADER)?.let { time ->
                                requestTimeStamp = time.toLong()
                                // Each callback that finds the header adds one RequestData record
                                // to task.requestDatas.
                                val info = RequestData()
                                info.setRequestTime(requestTimeStamp)
                                task.requestDatas.add(info)
                            }
                            // If a header name repeats, only its last value is kept in the map.
                            for (header in it.headers()) {
                                reqHeaders.put(header.name, header.value)
                            }
                        }

                        // costMills is 0 when the request-time header is absent.
                        val costMills =
                                if (requestTimeStamp == -1L) 0
                                else (startTimeStamp - requestTimeStamp).toInt()
                        val respHeaders : HashMap<String, String> = HashMap()
                        response?.headers()?.forEach {
                            respHeaders[it.name] = it.value
                        }
                        // Only exactly 200 is handled here, and every other code, including other
                        // 2xx codes, goes to the else branch.
                        if (response != null && response.code() == 200) {
                            response.body()?.let { responseBody ->
                                val headers = response.headers()
                                // Only the Content-Type header is acted on, and handling stops at
                                // the first one whose value starts with an audio or JSON type.
                                headers?.forEach {
                                    // The outcome depends only on Content-Type. A 200 with a null
                                    // body, no Content-Type, or a type that is neither audio/ nor
                                    // application/json is reported to cacheCallback with the
                                    // response code.
                                    if (it.name == ApiConstants.CONTENT_TYPE_HEADER) {
                                        val isVoiceData = it.value.startsWith(ApiConstants.AUDIO_MIME_PREFIX)
                                        val isJsonData = it.value.startsWith(ApiConstants.JSON_MIME_TYPE)
                                        if (isVoiceData) {
                                            SPLog.d(REQUEST_NAME, "请求成功")
                                                try {
                                                    // Success is reported with code 1000.
                                                    CatMonitor.uploadNetIndicator(
                                                            1000,
                                                            REQUEST_NAME,
                                                            reqSize,
                                                            0,
                                                            costMills,
                                                            call?.request()?.url(),
                                                            reqHeaders,
                                                            respHeaders,
                                                            100,
                                                            null
                                                    )
                                                } catch (ex: Exception) {
                                                }
                                            // The body is handed over unclosed. Because forEach is
                                            // inline, this return exits onResponse itself, which
                                            // skips the failed call below.
                                            performer.onPerformResponse(task, responseBody)
                                            return
                                        }
                                        if (isJsonData) {
                                            // string() reads the whole body, so it can be parsed
                                            // and logged.
                                            val body = responseBody.string()
                                            SPLog.e(REQUEST_NAME, "请求失败body=$body")
                                            val result = Gson().fromJson(body, BaseResult::class.java)
                                            // For server codes 400006, 400007 and 400008, the
                                            // entry at index 2 of this client's auth params is
                                            // removed, but only if the list has more than two
                                            // entries.
                                            if (result.code == 400008
                                                    || result.code == 400007
                                                    || result.code == 400006) {
                                                val authParams = TTSManager.getInstance().getAuthParams(task.clientId)
                                                if (authParams.size > 2) {
                                                    authParams.removeAt(2)
                                                }
                                            }
                                            // The server's code and msg reach the callback before
                                            // the indicator is uploaded with that same code.
                                            task.cacheCallback.failed(task, result.code, result.msg)
                                            try {
                                                CatMonitor.uploadNetIndicator(
                                                        result.code,
                                                        REQUEST_NAME,
                                                        reqSize,
                                                        0,
                                                        costMills,
                                                        call?.request()?.url(),
                                                        reqHeaders,
                                                        respHeaders,
                                                        100,
                                                        null
                                                )
                                            } catch (ex: Exception) {
                                            }
                                            // This also exits onResponse, so the JSON path calls
                                            // failed only once.
                                            return
                                        }
                                    }
                                }
                                // Reached only when no Content-Type header matched, so the unused
                                // body is closed before the failure is reported.
                                responseBody.close()
                            }
                            // Covers a 200 with a null body or an unhandled content type, and it
                            // reports HTTP code 200 with the response message.
                            task.cacheCallback.failed(task, response.code(), response.message())
                        } else {
                                // Handles a non-200 code or a null response.
                                SPLog.e(REQUEST_NAME,"请求失败code=${response?.code()}" +
                                        "  message=${response?.message()}")
                                // When response is null, only the error log above is written, and
                                // neither cacheCallback nor CatMonitor hears about it.
                                response?.let {
                                    task.cacheCallback.failed(task, it.code(), it.message())
                                    try {
                                        CatMonitor.uploadNetIndicator(
                                                it.code(),
                                                REQUEST_NAME,
                                                reqSize,
                                                0,
                                                costMills,
                                                call?.request()?.url(),
                                                reqHeaders,
                                                respHeaders,
                                                100,
                                                null
                                        )
                                    } catch (ex: Exception) {
                                    }
                                }
                        }
                    }

                    // Runs on transport failures, where no HTTP response exists, and always
                    // reports the fixed code 100300.
                    override fun onFailure(call: Call<ResponseBody>?, e : Throwable?) {
                        SPLog.e(REQUEST_NAME, "请求失败${e?.message}")
                        // The callback is told of the failure before any metrics are gathered, so
                        // a parsing exception further down cannot suppress it.
                        task.cacheCallback.failed(task, 100300, e?.message)
                        val startTimeStamp = System.currentTimeMillis()
                        var reqSize = -1
                        var requestTimeStamp = -1L
                        // Gathers the same request metrics as onResponse, including adding a
                        // RequestData record when the header is present.
                        var reqHeaders : HashMap<String, String> = HashMap()
                        call?.request()?.let {
                            reqSize = it.body()?.contentLength()?.toInt() ?: -1
                            it.header(ApiConstants.REQUEST_TIME_HEADER)?.let { time ->
                                requestTimeStamp = time.toLong()
                                val info = RequestData()
                                info.setRequestTime(requestTimeStamp)
                                task.requestDatas.add(info)
                            }
                            for (header in it.headers()) {
                                reqHeaders.put(header.name, header.value)
                            }
                        }

                        val costMills =
                                if (requestTimeStamp == -1L) 0
                                else (startTimeStamp - requestTimeStamp).toInt()
                        try {
                            // Uploads with empty response headers, since none were received.
                            CatMonitor.uploadNetIndicator(
                                    100300,
                                    REQUEST_NAME,
                                    reqSize,
                                    0,
                                    costMills,
                                    call?.request()?.url(),
                                    reqHeaders,
                                    HashMap(),
                                    100,
                                    null
                            )
                        } catch (ex: Exception) {
                        }
                    }
                })
    }
}
