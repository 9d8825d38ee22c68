package com.sankuai.erp.mstore.login

import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import io.reactivex.functions.Consumer

/**
 * 登录后查询门店前，清掉上一次登录留下的门店信息
 */
object PoiPrepare : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        RuntimeEnv.MerchantInfo.clearMerchantInfo()
    }
}
