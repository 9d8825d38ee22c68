package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 短信验证码校验结果
 */
@Keep
data class VerifySmsResult(var result: Boolean = false)
