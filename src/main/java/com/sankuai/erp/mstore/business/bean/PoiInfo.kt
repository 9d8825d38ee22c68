package com.sankuai.erp.mstore.business.bean

import android.support.annotation.Keep

/**
 * 门店信息
 */
@Keep
data class PoiInfo(
        var poiId: String = "",
        var tenantId: String = "",
        var merchantNo: String = "",
        var poiName: String? = null,
        var address: String? = null,
        /**
         * 门店营业状态
         */
        var openStatus: Int = 0,
        /**
         * 自营外卖营业状态
         */
        var selfWmOpenStatus: Int = 0
)
