package com.sankuai.erp.mstore.login.forget.bean

import android.support.annotation.Keep

/**
 * 按手机号查询账号的参数，phone 为 Base64 编码后的手机号
 */
@Keep
data class RequestAccount(var phone: String)
