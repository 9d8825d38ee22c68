package com.sankuai.erp.mstore.business.push

import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.common.xmd.XmdHelper

/**
 * 推送通道下发的设备 token
 */
class TokenCallback : XmdHelper.TokenListener {
    override fun onToken(token: String) {
        Log2.info("pushToken", "token : $token")
    }
}
