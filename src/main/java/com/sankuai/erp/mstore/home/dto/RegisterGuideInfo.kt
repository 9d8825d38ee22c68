package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 未登录时首页顶部的引导，srcType 2 为视频
 */
@Keep
data class RegisterGuideInfo(
        var srcList: List<String?>? = null,
        var srcType: Int = 0,
        var previewImgs: List<String?>? = null
)
