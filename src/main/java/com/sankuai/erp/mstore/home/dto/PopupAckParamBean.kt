package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 弹窗广告回执，type 1 为点击图片，2 为关闭
 */
@Keep
data class PopupAckParamBean(var adId: Int = 0, var type: Int = 0)
