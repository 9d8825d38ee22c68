package com.sankuai.erp.mstore.poi.bean

import android.support.annotation.Keep

/**
 * 创建门店结果
 */
@Keep
data class PoiResultInfo(
        var poiId: String = "",
        var tenantId: String = "",
        var merchantNo: String = "",
        var poiName: String? = null,
        var address: String? = null
)
