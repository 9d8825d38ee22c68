/*
 * Supplies extra fields for crash reports. It is a singleton callback, registered by CrashInit,
 * that returns merchant number, POI id, account and phone read from RuntimeEnv when it is called.
 */
package com.sankuai.erp.mstore.init.task

import com.meituan.crashreporter.CrashInfoCallback
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv

/**
 * 崩溃日志额外信息收集类
 *
 */
object CrashInfoProvider : CrashInfoCallback {

    /**
     * tag and flag are ignored; the same four keys come back on every call in a newly built map.
     */
    override fun getCrashInfo(tag: String?, flag: Boolean): MutableMap<String, Any> {
        return mutableMapOf(
            Pair("merchantNo", RuntimeEnv.MerchantInfo.merchantNo),
            Pair("poiId", RuntimeEnv.MerchantInfo.poiId),
            Pair("account", RuntimeEnv.PassportProvider.account),
            Pair("phone", RuntimeEnv.PassportProvider.accountPhone)
        )
    }
}
