package com.sankuai.erp.mstore.business.push.handler

import com.sankuai.erp.mstore.business.push.MsgType
import com.sankuai.erp.mstore.business.push.NotificationHelper
import com.sankuai.erp.mstore.business.push.PushCallback
import com.sankuai.erp.mstore.business.push.bean.NotifyMsgBean
import com.sankuai.ng.common.push.PushClient
import com.sankuai.ng.commonutils.JsonUtils

/**
 * 接单消息：以通知栏消息提醒
 */
class OrderAcceptHandler : PushClient.MessageHandler {

    override fun getType(): String = MsgType.ORDER_ACCEPT.actionType

    override fun handle(message: String) {
        val bean = JsonUtils.fromJson(message, NotifyMsgBean::class.java)
        NotificationHelper().show(PushCallback.mainIntent(), MsgType.ORDER_ACCEPT.error, bean.content)
    }
}
