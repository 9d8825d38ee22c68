package com.sankuai.erp.mstore.home.viewpager

import android.content.Context
import android.widget.Scroller

/**
 * 轮播翻页用的 Scroller，翻页动画时长固定为 setDuration 设置的值
 */
class FlipScroller(context: Context) : Scroller(context) {

    private var scrollDuration = 0

    fun setDuration(duration: Int) {
        scrollDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, if (scrollDuration > 0) scrollDuration else duration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        startScroll(startX, startY, dx, dy, 250)
    }
}
