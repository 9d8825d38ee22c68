package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 首页经营数据
 */
@Keep
data class TradeInfo(
        var settlement: Item? = null,
        var todayReceived: Item? = null,
        var todayOrder: Item? = null
) {
    @Keep
    data class Item(
            var title: String? = null,
            var content: String? = null,
            var jumpUrl: String? = null
    )
}
