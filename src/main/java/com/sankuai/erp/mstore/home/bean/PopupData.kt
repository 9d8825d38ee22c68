package com.sankuai.erp.mstore.home.bean

import android.support.annotation.Keep

/**
 * 首页弹窗广告，status 2 为必须处理的弹窗
 */
@Keep
data class PopupData(
        var adId: Int = 0,
        var imageUrl: String? = null,
        var jumpUrl: String? = null,
        var status: Int = 0
)
