package com.sankuai.erp.mstore.business.provider

import com.sankuai.erp.mstore.business.runtime.RuntimeEnv

/**
 * 各 SDK 的接入配置
 */
object SDKProvider {

    object KnbConfig {
        fun getAppId(): String = RuntimeEnv.APP_NAME
    }

    object MetricsConfig {
        /**
         * 监控平台分配给本应用的 token，未配置时为空
         */
        fun getToken(): String = ""

        fun getAppName(): String = RuntimeEnv.APP_NAME
    }
}
