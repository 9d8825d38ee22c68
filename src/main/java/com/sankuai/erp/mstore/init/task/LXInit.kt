/*
 * Startup task that initializes StatisticsHelper, with its debug flag on in non-release builds.
 * Unlike the other tasks here, its beforeTaskNames returns a new list naming only the location
 * task.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.StatisticsHelper
import com.sankuai.erp.mstore.init.TaskNameConstants
import com.sankuai.ng.common.log.Log2

class LXInit(id: String) : AuroraAsyncTask(id) {
    override fun beforeTaskNames(): MutableList<String>? {
        return mutableListOf(TaskNameConstants.TASK_LOCATION)
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "LXInit")
        StatisticsHelper.init(!RuntimeEnv.getConfig().isRelease)
    }
}
