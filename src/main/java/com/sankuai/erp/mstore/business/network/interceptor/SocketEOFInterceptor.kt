package com.sankuai.erp.mstore.business.network.interceptor

import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException

class SocketEOFInterceptor : Interceptor {
    /**
     * Counted for the life of this instance, not per request. With MAX_RETRY_COUNT 1, only the
     * first qualifying failure this instance sees is retried.
     */
    private var currentRetryCount = 0
    private val MAX_RETRY_COUNT = 1

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        var request = chain.request()
        while (true) {
            try {
                val response = chain.proceed(request)
                return response
            } catch (e: IOException) {
                if (!shouldRetry(e)) {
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
        // Post-increment: 0 < 1 passes and leaves 1, then 1 < 1 fails. Non-qualifying errors don't
        // use up the count.
        return if (isXmErrorAndRetry) currentRetryCount++ < MAX_RETRY_COUNT else false
    }

}
