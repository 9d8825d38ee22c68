package com.sankuai.erp.mstore.home.bean

import com.sankuai.erp.mstore.home.dto.TradeInfo

/**
 * 首页经营数据区块
 */
data class TradeBlockData(val uiAuditState: UIAuditState?, val tradeInfo: TradeInfo?)
