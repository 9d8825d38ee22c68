package com.meituan.ai.speech.tts.net

import com.meituan.ai.speech.tts.constant.ApiConstants
import com.sankuai.ng.retrofit2.Retrofit
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 网络客户端: the Retrofit of the TTS server and the pool that reads streamed voice data. The base
 * urls can be changed (e.g. to a test server) before the first request.
 */
object NetClient {

    var baseUrl: String = ApiConstants.TTS_BASE_URL

    var authBaseUrl: String = ApiConstants.AUTH_BASE_URL

    val executor: ExecutorService = Executors.newFixedThreadPool(5)

    private val httpClient: OkHttpClient by lazy { OkHttpClient() }

    private var retrofit: Retrofit? = null

    private var authRetrofit: Retrofit? = null

    @Synchronized
    fun getRetrofit(): Retrofit {
        return retrofit ?: newRetrofit(baseUrl).also { retrofit = it }
    }

    @Synchronized
    fun getAuthRetrofit(): Retrofit {
        return authRetrofit ?: newRetrofit(authBaseUrl).also { authRetrofit = it }
    }

    private fun newRetrofit(url: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .callFactory(OkHttp3CallFactory.create(httpClient))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
