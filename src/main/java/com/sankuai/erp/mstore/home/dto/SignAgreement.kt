package com.sankuai.erp.mstore.home.dto

import android.support.annotation.Keep

/**
 * 签署协议参数
 */
@Keep
data class SignAgreement(var agreements: List<SignAgreementData> = ArrayList()) {

    @Keep
    data class SignAgreementData(var type: Int = 0, var id: Int = 0)
}
