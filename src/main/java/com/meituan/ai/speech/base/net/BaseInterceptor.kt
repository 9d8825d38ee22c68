/*
 * Adds fixed headers, URL query parameters and POST body fields to every outgoing OkHttp request,
 * with the values supplied by subclasses. The subclass factory methods are called once at
 * construction, and `intercept` reuses the four stored collections for each request. Each request
 * passes through the same order: headers first, then the query string, then the form or multipart
 * body. A single `Request.Builder` carries each step's changes into the next before the result
 * goes to `chain.proceed`.
 */
package com.meituan.ai.speech.base.net

import android.support.annotation.Keep
import android.text.TextUtils
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
创建一个拦截器基类
 */
@Keep
abstract class BaseInterceptor : Interceptor {

    public var queryParamsMap: Map<String, String>? = null
    public var paramsMap: Map<String, String>? = null
    public var headerParamsMap: Map<String, String>? = null
    public var headerLinesList: List<String>? = null

    /**
     * Each factory runs once here, so a null result turns off that kind of injection for this
     * interceptor's whole life.
     */
    init {
        paramsMap = createParamsMap()
        queryParamsMap = createQueryParamsMap()
        headerParamsMap = createHeaderParamsMap()
        headerLinesList = createHeaderLineList()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()
        var headerBuilder: Headers.Builder? = request.headers().newBuilder()
        if (headerParamsMap != null) {
            /**
            提交参数设置
             */
            for (key in headerParamsMap!!.keys) {
                // `add` keeps any header of the same name already on the request, so both values
                // are sent rather than one replacing the other.
                headerBuilder!!.add(key, headerParamsMap!![key])
            }
        }

        if (headerLinesList != null) {
            /**
            设置请求头
             */
            for (line in headerLinesList!!) {
                // Each line goes through OkHttp's single-line `add`, which splits it at the colon
                // into a name and a value.
                headerBuilder!!.add(line)
            }
        }
        requestBuilder.headers(headerBuilder!!.build())
        request = requestBuilder.build()

        if (queryParamsMap != null) {
            /**
             * 注入到请求路径后边
             */

            val urlBuilder = request.url().newBuilder()
            // A null result means the map was empty, so the request keeps its URL;
            // `requestBuilder` still holds the new URL for the body rebuild below.
            request = injectParamsIntoUrl(urlBuilder, requestBuilder, queryParamsMap!!) ?: request
        }

        // Body fields are injected only into POST requests whose body is a `FormBody` or
        // `MultipartBody`; every other request goes on with its body unchanged.
        if (paramsMap != null && !paramsMap!!.isEmpty()) {
            if (request!!.method() == "POST") {
                if (request.body() is FormBody) {
                    var formBodyBuilder = FormBody.Builder()
                    if (!paramsMap!!.isEmpty()) {
                        for (key in paramsMap!!.keys) {
                            formBodyBuilder = formBodyBuilder.add(key, paramsMap!![key])
                        }
                    }

                    // Injected fields come before the original ones: injecting a=1 into a body b=2
                    // gives a=1&b=2.
                    val oldFormBody = request.body() as FormBody
                    val paramsSize = oldFormBody.size()
                    if (paramsSize > 0) {
                        for (i in 0 until paramsSize) {
                            formBodyBuilder.add(oldFormBody.name(i), oldFormBody.value(i))
                        }
                    }

                    requestBuilder.post(formBodyBuilder.build())
                    request = requestBuilder.build()
                } else if (request.body() is MultipartBody) {
                    // A fresh builder is used, so the rebuilt body gets a new boundary and is
                    // always of type form-data.
                    val multipartBodyBuilder =
                        MultipartBody.Builder().setType(MultipartBody.FORM)

                    if (!paramsMap!!.isEmpty()) {
                        for (key in paramsMap!!.keys) {
                            multipartBodyBuilder.addFormDataPart(key, paramsMap!![key])
                        }
                    }

                    val oldParts = (request.body() as MultipartBody).parts()
                    if (oldParts.size > 0) {
                        for (part in oldParts) {
                            multipartBodyBuilder.addPart(part)
                        }
                    }

                    requestBuilder.post(multipartBodyBuilder.build())
                    request = requestBuilder.build()
                }
            }
        }

        return chain.proceed(request!!)
    }


    /**
     * Returns true only for a POST request that has a body whose content subtype is
     * x-www-form-urlencoded; a null request, body or content type gives false.
     */
    private fun canInjectIntoBody(request: Request?): Boolean {
        if (request == null) {
            return false
        }
        if (!TextUtils.equals(request.method(), "POST")) {
            return false
        }
        val body = request.body() ?: return false
        val mediaType = body.contentType() ?: return false
        return TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")
    }


    private fun injectParamsIntoUrl(
        httpUrlBuilder: HttpUrl.Builder,
        requestBuilder: Request.Builder,
        paramsMap: Map<String, String>
    ): Request? {
        if (!paramsMap.isEmpty()) {
            for (key in paramsMap.keys) {
                httpUrlBuilder.addQueryParameter(key, paramsMap[key])
            }
            requestBuilder.url(httpUrlBuilder.build())
            return requestBuilder.build()
        }
        return null
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8; a null body gives an empty
     * string, and a write failure gives a fixed message instead of throwing.
     */
    private fun bodyToString(body: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (body != null)
                body.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }

    }

    @Keep
    abstract fun createHeaderLineList(): List<String>?

    @Keep
    abstract fun createHeaderParamsMap(): Map<String, String>?

    @Keep
    abstract fun createParamsMap(): Map<String, String>?

    @Keep
    abstract fun createQueryParamsMap(): Map<String, String>?


}
