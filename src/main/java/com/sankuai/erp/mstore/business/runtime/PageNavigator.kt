package com.sankuai.erp.mstore.business.runtime

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * 启动后与选店后的页面去向
 */
object PageNavigator {

    /**
     * 已登录且有门店信息时进入首页，否则去登录
     */
    @JvmStatic
    fun navigate(activity: Activity) {
        if (RuntimeEnv.ins().isLogicLoginSuccess() && RuntimeEnv.MerchantInfo.hasMerchantInfo()) {
            JumpCenter.toMain(activity)
        } else {
            JumpCenter.toLogin(activity, Bundle())
        }
    }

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
