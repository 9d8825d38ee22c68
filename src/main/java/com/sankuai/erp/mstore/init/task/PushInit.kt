/*
 * Launch task that logs, hands the application to the push manager singleton and then starts its
 * push service; it marks itself as an anchor and keeps the inherited predecessor list.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.push.MStorePushManager
import com.sankuai.ng.common.log.Log2

class PushInit(taskId: String) : AuroraAsyncTask(taskId) {
    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "PushInit")
        // init must come before startPushService, so the service is started on a manager that
        // already holds the application.
        MStorePushManager.INSTANCE.init(application)
        MStorePushManager.INSTANCE.startPushService()
    }

    override fun isAnchors(): Boolean {
        return true
    }
}
