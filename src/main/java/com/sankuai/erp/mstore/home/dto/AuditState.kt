package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 门店资质审核状态
 */
@Keep
data class AuditState(
        var status: Int = 0,
        var title: String? = null,
        var jumpUrl: String? = null
)
