package com.sankuai.erp.mstore.home.bean

import android.support.annotation.Keep
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult

/**
 * 待签署的协议：content 为说明文字，map 的 key 为协议类型
 */
@Keep
data class ProtocolData(
        var content: String = "",
        var map: Map<String, QueryAgreementsResult.QueryAgreementsResultMap>? = null
)
