package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.android.upgrade.UpgradeConfig
import com.meituan.android.upgrade.UpgradeManager
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2

/**
 * Startup task that points the upgrade SDK at the app's server, so the update checks of the main
 * screen and About ask it; when the Application is null it does nothing.
 */
class UpdateInit(id: String) : AuroraAsyncTask(id) {

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "UpdateInit")
        if (application == null) {
            return
        }
        UpgradeManager.getInstance().init(application, UpgradeConfig(RuntimeEnv.getConfig().host))
    }
}
