/*
 * Launch task that enables network debug output and initializes the NVGlobal network layer. It
 * passes the application context, the runtime version name and a callback that reads the device
 * UUID from RuntimeEnv. It then starts in foreground mode and registers an app lifecycle monitor
 * that toggles background mode on foreground and background switches.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.dianping.nvnetwork.NVGlobal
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
        NVGlobal.setDebug(true)
        // application is force-unwrapped, so a null Application throws before any network setup
        // happens or the monitor is registered.
        NVGlobal.init(
            application!!.applicationContext,
            375,
            RuntimeEnv.getInstance().versionName,
            NVGlobal.UnionidCallback { RuntimeEnv.getInstance().deviceUuid }
        )
        // Background mode is cleared right after init, and only the monitor registered below sets
        // it again.
        NVGlobal.setBackgroundMode(false)

        // Entering background always sets background mode while monitoring is on, but entering
        // foreground reverts it only when the shark status is also 10002.
        ApplicationLifecycleManager.getInstance().registerMonitor(object : ApplicationSwitchMonitor {
            override fun applicationEnterForeground() {
                if (NVGlobal.isMonitorEnabled()) {
                    if (NVGlobal.sharkStatus() == 10002) {
                        NVGlobal.setBackgroundMode(false)
                    }
                }
            }

            override fun applicationEnterBackground() {
                if (NVGlobal.isMonitorEnabled()) {
                    NVGlobal.setBackgroundMode(true)
                }
            }
        })
    }
}
