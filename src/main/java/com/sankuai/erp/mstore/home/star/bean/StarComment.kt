package com.sankuai.erp.mstore.home.star.bean

import android.support.annotation.Keep

/**
 * 评分与评价内容
 */
@Keep
data class StarComment(var star: Int = 0, var comment: String = "")
