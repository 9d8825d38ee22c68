package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 发送短信结果，requestCode 非空时需先完成风控验证
 */
@Keep
data class SendSmsResult(var requestCode: String? = null)
