package com.sankuai.erp.mstore.business.metrics

import android.support.annotation.Keep

/**
 * 上报附带的页面与商户信息
 */
@Keep
data class ReportInfo(val pageName: String?, val merchantNo: String?)
