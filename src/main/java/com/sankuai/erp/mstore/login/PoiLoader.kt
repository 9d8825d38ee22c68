package com.sankuai.erp.mstore.login

import com.sankuai.erp.mstore.base.net.ApiResponse
import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.home.HomeApiService
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 查询当前账号下的门店列表
 */
object PoiLoader : Function<Any, Observable<ApiResponse<List<PoiInfo>>>> {
    override fun apply(t: Any): Observable<ApiResponse<List<PoiInfo>>> =
            ApiServiceManager.getService(HomeApiService::class.java).queryPOI()
}
