package com.sankuai.erp.mstore.business.network.interceptor

import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException

class SocketEOFInterceptor : Interceptor {
    /**
     * Retries are counted per request in intercept. With MAX_RETRY_COUNT 1, each request is
     * retried at most once.
     */
    private val MAX_RETRY_COUNT = 1

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        var request = chain.request()
        var retryCount = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                // Post-increment: 0 >= 1 fails and leaves 1, then 1 >= 1 passes. Non-qualifying errors don't
                // use up the count.
                if (!shouldRetry(e) || retryCount++ >= MAX_RETRY_COUNT) {
                    throw e
                }
                // Retry on a fresh connection
                request = request.newBuilder().header("Connection", "close").build()
            }
        }
    }

    private fun shouldRetry(e: IOException): Boolean {
        var isXmErrorAndRetry = false
        // A top-level EOF or timeout qualifies. In the cause chain only EOF does.
        if (e is EOFException || e is SocketTimeoutException)
            isXmErrorAndRetry = true
        var cause: Throwable? = e.cause
        while (cause != null) {
            if (cause is EOFException)
                isXmErrorAndRetry = true
            cause = cause.cause
        }
        // The retry count is checked per request in intercept.
        return isXmErrorAndRetry
    }

}
