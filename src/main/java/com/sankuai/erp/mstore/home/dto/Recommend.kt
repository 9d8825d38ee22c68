package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 首页推荐：轮播图与推荐位
 */
@Keep
data class Recommend(
        var slides: List<Ad>? = null,
        var banners: List<Ad>? = null
) {
    @Keep
    data class Ad(
            var icon: String? = null,
            var jumpUrl: String? = null,
            var needLogin: Boolean = false,
            var attrs: String? = null,
            var title: String? = null,
            var content: String? = null
    )
}
