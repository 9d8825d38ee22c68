package com.sankuai.erp.mstore.business.push.bean

import android.support.annotation.Keep

/**
 * 推送到通知栏的消息
 */
@Keep
data class NotifyMsgBean(var title: String? = null, var content: String? = null)
