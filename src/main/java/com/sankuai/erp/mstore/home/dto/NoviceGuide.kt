package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 新手引导任务
 */
@Keep
data class NoviceGuide(
        var taskName: String? = null,
        var taskStatus: Int = 0
)
