/*
 * Initializes MTGuard for the given application, then writes a monitor log line once that call has
 * returned.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.common.mtguard.MTGuard
import com.sankuai.ng.common.log.Log2

/**
 * MTGuard
 */
object MTGuardHelper {

    private val TAG = "MTGuardHelper"

    fun init(app: Application, isRelease: Boolean) {
        MTGuard.init(app)
        Log2.monitor(TAG, "[init] MTGuard初始化完成")
    }
}
