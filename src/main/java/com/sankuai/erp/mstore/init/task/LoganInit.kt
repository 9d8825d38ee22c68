/*
 * Startup task that sets up Logan logging: it turns debug mode on for non-release builds,
 * initializes Logan with the channel, version name and a linker callback, then registers a
 * listener that logs each upload's outcome. The linker callback reads the device uuid and city id
 * anew on every call.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.dianping.networklog.LoganConfig
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.location.LocalDataManager
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2
import dianping.com.nvlinker.NVLinker

/**
 * Logan
 */
class LoganInit(id: String) : AuroraAsyncTask(id) {

    companion object {
        const val TAG = "Logan"
    }

    override fun beforeTaskNames() = super.beforeTaskNames()

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "LoganInit")
        application?.let {
            LoganConfig.setDebug(RuntimeEnv.getInstance().isRelease.not())
            // The linker callback gets the same application as Logan, which it needs to reach
            // LocalDataManager for the city id.
            LoganConfig.init(application, 375, RuntimeEnv.getInstance().channel, RuntimeEnv.getInstance().versionName, LoganNvLinkerCallback(it))
            LoganConfig.setUploadStatusListener(LoganUploadStatusCallback.instance)
        }
    }

    private class LoganUploadStatusCallback private constructor() : LoganConfig.UploadStatusCallback {
        companion object {
            val instance = LoganUploadStatusCallback()
        }

        /**
         * Logs the uploaded log's name and status code; both are interpolated as they are, so a
         * null name prints as "null".
         */
        override fun onLisenterUploadLogStatus(name: String?, status: Int) {
            Log2.debug(TAG, "clogan > cmd: upload -> ${name} | code : ${status}")
        }
    }

    private class LoganNvLinkerCallback(private val application: Application) : NVLinker.ILikner {
        override fun getUnionID(): String {
            return RuntimeEnv.getInstance().deviceUuid
        }

        override fun getCityID(): String {
            return LocalDataManager.getInstance(application).cityId.toString()
        }
    }
}
