package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 注销前的订单检查，result 为 true 时无需提示
 */
@Keep
data class CheckAccountOrdersResult(
        var result: Boolean = false,
        var poiList: List<String>? = null
)
