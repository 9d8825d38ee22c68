/*
 * Launch task that logs and passes the application to the TtsManager singleton's init; it keeps
 * the inherited anchor flag and predecessor list unchanged.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.tts.TtsManager
import com.sankuai.ng.common.log.Log2

class TTSInit(id: String) : AuroraAsyncTask(id) {
    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "TTSInit")
        TtsManager.getInstance().init(application)
    }
}
