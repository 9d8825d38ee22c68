package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 未读消息数
 */
@Keep
data class MsgResult(var total: Int = 0)
