package com.sankuai.erp.mstore.home.bean

import android.support.annotation.Keep

/**
 * 绑定业务来源结果
 */
@Keep
data class BindBgSourceRet(var result: Boolean = false)
