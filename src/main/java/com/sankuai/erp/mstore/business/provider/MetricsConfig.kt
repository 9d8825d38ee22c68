package com.sankuai.erp.mstore.business.provider

/**
 * 监控组件所需的环境信息，子类按需覆盖
 */
open class MetricsConfig {

    open fun getUuid(): String = ""

    open fun getToken(): String = ""

    /**
     * ANR 上报时附带的信息
     */
    open fun getAnrOption(): String = ""
}
