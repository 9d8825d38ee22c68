package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 协议查询结果：content 为协议说明文字，map 的 key 为协议类型
 */
@Keep
data class QueryAgreementsResult(
        var content: String = "",
        var map: Map<String, QueryAgreementsResultMap>? = null
) {
    @Keep
    data class QueryAgreementsResultMap(
            var title: String = "",
            var id: Int = 0,
            var url: String? = null
    )
}
