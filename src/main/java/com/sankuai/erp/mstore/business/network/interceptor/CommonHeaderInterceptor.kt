package com.sankuai.erp.mstore.business.network.interceptor

import com.sankuai.erp.mstore.business.push.net.CommonHeaderProvider
import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse

/**
 * 给业务请求加上公共请求头（版本、设备、门店、帐号、登录 Cookie 等），请求头由 CommonHeaderProvider 提供
 */
class CommonHeaderInterceptor : Interceptor {

    private val headerProvider = CommonHeaderProvider()

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val builder = chain.request().newBuilder()
        for ((name, value) in headerProvider.headers) {
            if (value != null) {
                builder.removeHeader(name)
                builder.addHeader(name, value)
            }
        }
        return chain.proceed(builder.build())
    }
}
