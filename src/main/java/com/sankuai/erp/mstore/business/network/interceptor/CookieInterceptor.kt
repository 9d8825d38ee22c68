package com.sankuai.erp.mstore.business.network.interceptor

import android.webkit.CookieManager
import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse

/**
 * 把接口返回的 Cookie 写入 WebView 的 Cookie，H5 页面与原生请求共用登录态
 */
class CookieInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val request = chain.request()
        val response = chain.proceed(request)
        val cookies = response.headers?.filter { "Set-Cookie".equals(it.name, ignoreCase = true) }
        if (!cookies.isNullOrEmpty()) {
            try {
                val cookieManager = CookieManager.getInstance()
                for (cookie in cookies) {
                    cookieManager.setCookie(request.url(), cookie.value)
                }
                cookieManager.flush()
            } catch (e: Exception) {
                Log2.error("CookieInterceptor", "save cookie error", e)
            }
        }
        return response
    }
}
