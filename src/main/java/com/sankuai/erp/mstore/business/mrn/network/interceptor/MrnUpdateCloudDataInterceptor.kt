/*
 * Rewrites response bodies after the request has run. intercept proceeds the chain and passes the
 * response to updateData, which returns it unchanged when there is no body or it is
 * content-encoded; otherwise it reads the body as a string, passes it through
 * JsonLongQuoter.quoteLongNumbers, encodes it in the body's charset and puts it in a copy of the
 * response.
 */
package com.sankuai.erp.mstore.business.mrn.network.interceptor

import android.text.TextUtils
import com.sankuai.erp.mstore.business.mrn.utils.JsonLongQuoter
import com.sankuai.ng.retrofit2.Header
import com.sankuai.ng.retrofit2.HttpHeaders
import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.MediaType
import com.sankuai.ng.retrofit2.Request
import com.sankuai.ng.retrofit2.ResponseBody
import com.sankuai.ng.retrofit2.raw.RawResponse
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.charset.Charset

class MrnUpdateCloudDataInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val request: Request = chain.request()
        val response: RawResponse = chain.proceed(request)
        return updateData(request, response)
    }

    @Throws(IOException::class)
    private fun updateData(request: Request, response: RawResponse): RawResponse {
        // Nothing to rewrite when HttpHeaders.hasBody reports no body for this method and
        // response.
        if (!HttpHeaders.hasBody(request.method(), response)) {
            return response
        }

        // Bodies with a Content-Encoding other than "identity" (any case) skip the rewrite.
        if (bodyEncoded(response.headers())) {
            return response
        }
        val body: ResponseBody = response.body()
        // The whole body is read into memory as one string before quoting.
        val result: String = JsonLongQuoter.quoteLongNumbers(body.string())
        val resultBytes: ByteArray = result.toByteArray(Charset.forName(getCharsetName(body)))
        // contentLength comes from the encoded bytes, not the string length: "é" is one character
        // but two UTF-8 bytes.
        val readResponseBody: ResponseBody =
            body.newBuilder().contentLength(resultBytes.size.toLong()).contentType(body.contentType())
                .soure(ByteArrayInputStream(resultBytes)).build()
        // Builds from the original response, replacing only its body.
        return RawResponse.Builder(response).body(readResponseBody)
            .build()
    }

    /**
     * Falls back to UTF-8 when there is no content type, it doesn't parse, or it has no charset.
     */
    private fun getCharsetName(responseBody: ResponseBody): String {
        var charset: Charset? = null
        if (responseBody.contentType() != null) {
            charset = MediaType.parse(responseBody.contentType())?.charset()
        }
        if (charset == null) {
            return "UTF-8"
        }
        return charset.name()
    }

    /**
     * True at the first Content-Encoding header with a non-null value other than identity; a null
     * list or no such header gives false. The name must match exactly, including case.
     */
    private fun bodyEncoded(headers: List<Header>?): Boolean {
        if (headers == null) {
            return false
        }
        for (header in headers) {
            if (TextUtils.equals(header.name, "Content-Encoding") && header.value != null && !header.value.equals(
                    "identity", true)
            ) {
                return true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "MrnUpdateCloudDataInterceptor"
    }
}
