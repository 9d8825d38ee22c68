package com.sankuai.erp.mstore.home.bean

/**
 * 首页展示的资质审核状态
 */
data class UIAuditState(val status: Int, val title: String?, val jumpUrl: String?)
