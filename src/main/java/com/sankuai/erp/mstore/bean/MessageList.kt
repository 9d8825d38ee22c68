package com.sankuai.erp.mstore.bean

import android.support.annotation.Keep

/**
 * 消息列表（分页）
 */
@Keep
data class MessageList(val items: MutableList<ItemsDTO>? = null) {

    /**
     * status 1 为未读，2 为已读
     */
    @Keep
    data class ItemsDTO(
            var messageId: Int = 0,
            var status: Int = 0,
            var title: String? = null,
            var createdTime: Long? = null,
            var redirectUrl: String? = null,
            var type: Int = 0
    )
}
