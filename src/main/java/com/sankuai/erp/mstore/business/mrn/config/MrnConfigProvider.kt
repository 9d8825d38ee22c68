package com.sankuai.erp.mstore.business.mrn.config

import com.meituan.android.mrn.config.MRNConfig2
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv

/**
 * 提供给 MRN 的应用信息
 */
class MrnConfigProvider : MRNConfig2 {

    override fun getAppName(): String = RuntimeEnv.APP_NAME

    override fun getAppKey(): String = RuntimeEnv.ins().epAppKey ?: ""

    override fun getAppVersion(): Int = RuntimeEnv.ins().versionCode

    override fun getChannel(): String = RuntimeEnv.ins().channel

    override fun getUserId(): String = RuntimeEnv.PassportProvider.getAccountId()

    override fun getMrnVersion(): String = RuntimeEnv.ins().versionName

    override fun isDebug(): Boolean = !RuntimeEnv.ins().isRelease
}
