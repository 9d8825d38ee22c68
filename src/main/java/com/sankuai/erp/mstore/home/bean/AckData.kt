package com.sankuai.erp.mstore.home.bean

import android.support.annotation.Keep

/**
 * 弹窗广告回执结果
 */
@Keep
data class AckData(var result: Boolean = false)
