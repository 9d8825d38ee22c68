/*
 * Times each call down the interceptor chain and writes request and response details to
 * HttpLogPrinter. The request is logged only after proceed returns or throws, so one call's start
 * time, request lines, end time, cost and response or error lines come out together. On success
 * the status, response headers, body length and thread name follow. On failure the exception text
 * is logged, the printer is flushed and the same exception is rethrown.
 */
package com.sankuai.erp.mstore.business.network.interceptor

import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.Request
import com.sankuai.ng.retrofit2.raw.RawResponse
import com.sankuai.ng.common.network.log.HttpLogPrinter
import com.sankuai.ng.commonutils.DateUtils
import com.sankuai.ng.commonutils.StringUtils
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

class LogInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val request: Request? = chain.request()
        if (request == null) {
            return chain.proceed(request)
        }
        // Taken before proceed, so the cost covers all later interceptors and the network round
        // trip.
        val requestStartTime = System.currentTimeMillis()
        val requestStartTimeS: String = DateUtils.formatTime(requestStartTime)
        try {
            val response = chain.proceed(request)
            HttpLogPrinter.log("requestStartTime : ", requestStartTimeS)
            logRequest(request)
            if (requestStartTime > -1) {
                val requestEndTime = System.currentTimeMillis()
                HttpLogPrinter.log("requestEndTime : ", DateUtils.formatTime(requestEndTime))
                // For example, a start of 1000 and an end of 1250 log a cost of 250 ms.
                HttpLogPrinter.log("requestCostTime : ", requestEndTime - requestStartTime, "ms")
            }
            logResponse(response)
            return response
        } catch (e: Exception) {
            // These three socket errors log only their message after a fixed prefix; every other
            // exception logs the full text from StringUtils.throwableToString.
            val exceptionStr = (if (e is SocketTimeoutException || e is ConnectException || e is SocketException)
                "network error\n${e.message}"
            else
                StringUtils.throwableToString(e))
            HttpLogPrinter.log("requestStartTime : ", requestStartTimeS)
            logRequest(request)
            val requestEndTime = System.currentTimeMillis()
            HttpLogPrinter.log("requestEndTime : ", DateUtils.formatTime(requestEndTime))
            HttpLogPrinter.log("requestCostTime : ", requestEndTime - requestStartTime, "ms")
            HttpLogPrinter.log(exceptionStr)
            // This is the only place flush is called, so failed calls push their lines out at
            // once.
            HttpLogPrinter.flush()
            // The exception is rethrown unchanged, so callers still get the original error.
            throw e
        }
    }

    private fun logRequest(request: Request?) {
        if (request == null) {
            HttpLogPrinter.log("request is null")
            return
        }
        HttpLogPrinter.log("requestMethod : ", request.method())
        HttpLogPrinter.log("requestUrl : ", request.url())
        val headers = request.headers()
        // Headers are written as a JSON-like object with no escaping; for example headers A=1 and
        // B=2 give {"A":"1","B":"2"}, with a comma only before the second and later entries.
        val logHeaders = StringBuilder(1024).apply {
            append("requestHeaders : ")
            append("{")
            headers.forEachIndexed { index, header ->
                if (index > 0)
                    append(",")
                append("\"")
                append(header.getName())
                append("\":\"")
                append(header.getValue())
                append("\"")
            }
            append("}")
        }
        HttpLogPrinter.log(logHeaders.toString())
    }


    private fun logResponse(response: RawResponse?) {
        if (response == null) {
            HttpLogPrinter.log("response is null")
            return
        }
        HttpLogPrinter.log("responseCode : ", response.code())
        val headers = response.headers()
        val logHeaders = StringBuilder().apply {
            append("responseHeaders : ")
            append("{")
            // Null response headers still produce a balanced "{}".
            if (headers != null) {
                headers.forEachIndexed { index, header ->
                    if (index > 0)
                        append(",")
                    append("\"")
                    append(header.getName())
                    append("\":\"")
                    append(header.getValue())
                    append("\"")
                }
            }
            append("}")
        }
        HttpLogPrinter.log(logHeaders.toString())
        HttpLogPrinter.log("responseContentLength : ", response.body().contentLength())
        HttpLogPrinter.log("currentThread : ", Thread.currentThread().name)
    }

}
