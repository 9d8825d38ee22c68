package com.sankuai.erp.mstore.home.mine

import android.support.annotation.Keep

/**
 * 地图服务的响应结构
 */
@Keep
data class ApiResult<T>(var status: Int = 0, var message: String? = null, var result: T? = null)
