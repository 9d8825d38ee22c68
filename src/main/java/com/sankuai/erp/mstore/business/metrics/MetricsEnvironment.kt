/*
 * Supplies metrics settings from shared runtime state: the device uuid from RuntimeEnv, the token
 * from SDKProvider, and an ANR option as JSON.
 */
package com.sankuai.erp.mstore.business.metrics

import com.sankuai.erp.mstore.business.provider.MetricsConfig
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.ng.commonutils.JsonUtils
import com.sankuai.erp.mstore.business.provider.SDKProvider
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv

class MetricsEnvironment : MetricsConfig() {

    override fun getUuid(): String {
        return RuntimeEnv.get().deviceUuid
    }

    override fun getToken(): String {
        return SDKProvider.MetricsConfig.getToken()
    }

    override fun getAnrOption(): String {
        // Built anew on each call, so it carries the page name and merchant number current when it
        // is asked for.
        return JsonUtils.toJson(ReportInfo(AppUtils.getCurrentPageName(), RuntimeEnv.MerchantInfo.merchantNo))
    }
}
