package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 发送短信验证码参数
 */
@Keep
data class SendSms(var account: String = "", var requestCode: String = "")
