package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 校验短信验证码参数
 */
@Keep
data class VerifySms(var userId: String = "", var code: String = "")
