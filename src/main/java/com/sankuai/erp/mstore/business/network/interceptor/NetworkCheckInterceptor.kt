package com.sankuai.erp.mstore.business.network.interceptor

import android.content.Context
import android.net.ConnectivityManager
import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse
import java.io.IOException

/**
 * 没有网络时不发请求，直接以网络异常结束
 */
class NetworkCheckInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        if (info == null || !info.isConnected) {
            throw IOException("网络未连接，请检查网络设置")
        }
        return chain.proceed(chain.request())
    }
}
