package com.sankuai.erp.mstore.home.star.bean

import android.support.annotation.Keep

/**
 * result 为 true 时需弹出评分
 */
@Keep
data class StarCommentResult(var result: Boolean = false)
