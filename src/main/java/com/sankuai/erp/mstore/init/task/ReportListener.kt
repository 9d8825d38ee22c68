/*
 * Receives CrashReporter upload outcomes once CrashInit installs it, and only writes a debug log
 * line for each.
 */
package com.sankuai.erp.mstore.init.task

import com.meituan.crashreporter.CrashReportListener
import com.sankuai.ng.common.log.Log2
import org.json.JSONObject

class ReportListener : CrashReportListener {
    // 成功的回调
    override fun onSuccess(jsonObject: JSONObject?) {
        // The response JSON is not inspected.
        Log2.debug("crash report success")
    }

// 失败的回调
    override fun onError() {
        Log2.debug("crash report onError")
    }

}
