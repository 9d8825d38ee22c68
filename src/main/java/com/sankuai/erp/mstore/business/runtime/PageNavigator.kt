package com.sankuai.erp.mstore.business.runtime

import android.content.Context

/**
 * 选店后的页面去向
 */
object PageNavigator {

    /**
     * 进入所选门店的首页
     *
     * @param shopChanged 门店有变化时清空页面栈，首页按新门店重新加载
     */
    @JvmStatic
    fun enterShop(context: Context, shopChanged: Boolean) {
        JumpCenter.toMain(context, shopChanged)
    }
}
