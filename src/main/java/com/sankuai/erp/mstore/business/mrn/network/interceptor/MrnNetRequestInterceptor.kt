/*
 * Builds the interceptor list for MRN requests from the service config, in a fixed order: the
 * normal interceptors, then the biz interceptors, then one new MrnUpdateCloudDataInterceptor last.
 */
package com.sankuai.erp.mstore.business.mrn.network.interceptor

import com.meituan.android.mrn.module.MRNRequestInterceptor
import com.sankuai.erp.mstore.base.net.config.IServiceConfig
import com.sankuai.ng.retrofit2.Interceptor

class MrnNetRequestInterceptor(private val serviceConfig: IServiceConfig) :
    MRNRequestInterceptor {
    override fun getInterceptors(): MutableList<Interceptor> {
        // A fresh list on each call, so changes to the returned list don't alter the config's own
        // lists.
        val interceptors: MutableList<Interceptor> = ArrayList()
        val normalInterceptors: List<Interceptor> = serviceConfig.normalInterceptors
        interceptors.addAll(normalInterceptors)
        val bizInterceptors: List<Interceptor> = serviceConfig.bizInterceptors
        interceptors.addAll(bizInterceptors)
        interceptors.add(MrnUpdateCloudDataInterceptor())
        return interceptors
    }
}
