package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 账号可否再创建门店，result 为 true 时未达上限
 */
@Keep
data class CheckPoiForAccount(
        var result: Boolean = false,
        var limit: Int = 0
)
