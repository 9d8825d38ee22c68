package com.sankuai.erp.mstore.business.network.interceptor

import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.retrofit2.Interceptor
import com.sankuai.ng.retrofit2.raw.RawResponse

/**
 * 透传测试泳道：设置了泳道时带上 swimlane 请求头，服务端按泳道转发
 */
class PassThroughInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RawResponse {
        val swimLane = RuntimeEnv.ins().swimLane
        if (swimLane.isEmpty()) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header("swimlane", swimLane).build())
    }
}
