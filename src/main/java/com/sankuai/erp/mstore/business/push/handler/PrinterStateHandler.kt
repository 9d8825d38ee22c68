package com.sankuai.erp.mstore.business.push.handler

import com.sankuai.erp.mstore.business.push.MsgType
import com.sankuai.erp.mstore.business.push.NotificationHelper
import com.sankuai.erp.mstore.business.push.PushCallback
import com.sankuai.ng.common.push.PushClient
import org.json.JSONObject

/**
 * 打印机状态消息（msgType 区分异常与正常）：以通知栏消息提醒
 */
class PrinterStateHandler : PushClient.MessageHandler {

    override fun getType(): String = MsgType.PRINTER_OFFLINE.actionType

    override fun handle(message: String) {
        val json = JSONObject(message)
        val msgType = if (json.optInt("msgType") == MsgType.PRINTER_NORMAL.msgType) MsgType.PRINTER_NORMAL else MsgType.PRINTER_OFFLINE
        NotificationHelper().show(PushCallback.mainIntent(), msgType.error, json.optString("content"))
    }
}
