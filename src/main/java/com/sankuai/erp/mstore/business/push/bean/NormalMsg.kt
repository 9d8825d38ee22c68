package com.sankuai.erp.mstore.business.push.bean

import android.support.annotation.Keep

/**
 * 系统通知：isNeedShow 为 true 时在首页消息条展示 desc，点击打开 url
 */
@Keep
data class NormalMsg(
        var isNeedShow: Boolean = false,
        var desc: String? = null,
        var url: String? = null
)
