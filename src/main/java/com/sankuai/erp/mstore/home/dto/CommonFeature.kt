package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 首页常用功能
 */
@Keep
data class CommonFeature(var menuIcons: MutableList<MenuIcon> = ArrayList()) {

    @Keep
    data class MenuIcon(
            var title: String? = null,
            /**
             * 1 为已上线
             */
            var status: Int? = null,
            /**
             * -1 为打印机离线
             */
            var printStatus: Int = 0,
            var icon: String? = null,
            var showGuide: Boolean = false,
            var sort: Int = 0,
            var bid: String? = null,
            var guideTaskName: String? = null,
            var guideTaskStatus: Int? = null,
            var jumpUrl: String? = null
    )
}
