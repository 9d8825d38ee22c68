package com.sankuai.erp.mstore.business.utils

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View

/**
 * 状态栏高度与沉浸式页面的顶部留白
 */
object StatusBarUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * 给延伸到状态栏下的 view 加上状态栏高度的顶部内边距
     */
    @JvmStatic
    fun applyStatusBarPadding(fragment: Fragment, view: View, statusBarHeight: Int) {
        if (!fragment.isAdded) {
            return
        }
        view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
