package com.sankuai.erp.mstore.login.forget.bean

import android.support.annotation.Keep

/**
 * 手机号对应的账号
 */
@Keep
data class AccountInfo(var login: String? = null)
