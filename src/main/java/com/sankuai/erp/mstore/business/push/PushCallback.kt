package com.sankuai.erp.mstore.business.push

import android.content.Intent
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.push.bean.NotifyMsgBean
import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.common.push.PushClient
import com.sankuai.ng.commonutils.JsonUtils

/**
 * 推送连接状态；没有处理器的消息（NotifyMsgBean 的 json）以通知栏消息展示，点击打开首页
 */
class PushCallback : PushClient.Callback {

    override fun onConnected(token: String?) {
        Log2.info(TAG, "push connected")
    }

    override fun onDisconnected() {
        Log2.info(TAG, "push disconnected")
    }

    override fun onMessage(type: String, message: String) {
        Log2.info(TAG, "push message, type : $type")
        NotificationHelper().show(mainIntent(), JsonUtils.fromJson(message, NotifyMsgBean::class.java))
    }

    companion object {
        private const val TAG = "PushCallback"

        fun mainIntent(): Intent = Intent(AppUtils.getPackageName() + ".main.MainActivity")
                .setPackage(AppUtils.getPackageName())
    }
}
