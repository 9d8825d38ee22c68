package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 未读消息数查询参数，status 0 为未读
 */
@Keep
data class MsgBean(var status: Int = 0)
