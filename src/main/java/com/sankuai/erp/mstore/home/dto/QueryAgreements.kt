package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 协议查询参数
 */
@Keep
data class QueryAgreements(var types: List<Int>? = null)
