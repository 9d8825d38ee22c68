package com.sankuai.erp.mstore.login

import com.sankuai.ng.common.log.Log2
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 登录时签署协议失败不阻断登录，记录后继续查询门店
 */
object SignAgreementFallback : Function<Throwable, Observable<Any>> {
    override fun apply(t: Throwable): Observable<Any> {
        Log2.error("SignAgreementFallback", "signAgreement error : ${t.message}")
        return Observable.just(true)
    }
}
