package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.dianping.nvnetwork.h
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.base.lifecycle.ApplicationLifecycleManager
import com.sankuai.erp.mstore.base.lifecycle.ApplicationSwitchMonitor
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2

class SharkInit(id: String) : AuroraAsyncTask(id) {

    override fun isAnchors(): Boolean {
        return super.isAnchors()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "SharkInit")
        h.f(true)
        // application!! throws if this task runs with a null Application, and the device uuid is
        // supplied as a lambda, not a value.
        h.a(
            application!!.applicationContext,
            375,
            RuntimeEnv.getInstance().versionName,
            h.b { RuntimeEnv.getInstance().deviceUuid }
        )
        h.g(false)

        // Entering background always calls h.g(true) while h.w() holds, but entering foreground
        // reverts it only when h.p() is also 10002.
        ApplicationLifecycleManager.getInstance().registerMonitor(object : ApplicationSwitchMonitor {
            override fun applicationEnterForeground() {
                if (h.w()) {
                    if (h.p() == 10002) {
                        h.g(false)
                    }
                }
            }

            override fun applicationEnterBackground() {
                if (h.w()) {
                    h.g(true)
                }
            }
        })
    }
}
