/*
 * Exposes the account-cancellation endpoints of ProtocolService to callers as Observables. These
 * cover listing unfinished orders, querying agreements with and without auth, signing an
 * agreement, sending and verifying an SMS code, disabling the account and binding bgSource. The
 * only state is the ProtocolService reference, which every method shares and which is fetched from
 * ApiServiceManager on the first call to any of them. No method stores results or checks which
 * step came before, so any order the cancellation flow needs is kept by the caller.
 */
package com.sankuai.erp.mstore.home.repository

import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.home.bean.BindBgSourceRet
import com.sankuai.erp.mstore.home.dto.CheckAccountOrdersResult
import com.sankuai.erp.mstore.home.dto.QueryAgreements
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult
import com.sankuai.erp.mstore.home.dto.SendSms
import com.sankuai.erp.mstore.home.dto.SendSmsResult
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.dto.VerifySms
import com.sankuai.erp.mstore.home.dto.VerifySmsResult
import com.sankuai.erp.mstore.home.mine.more.cancel_account.ProtocolService
import io.reactivex.Observable

/**
 * Every method takes one ProtocolService call and passes it through
 * ErpObservableTransformer.transformer(). A new endpoint added here should do the same so its
 * results reach callers in the same way.
 */
class CancelAccountRepository {

    //不要直接使用, 请使用mProtocolApi
    private val protocolApiDelegate = lazy { ApiServiceManager.getService(ProtocolService::class.java) }

    /**
     * Reads through the delegate on each access, so the service is requested from
     * ApiServiceManager once, on first use, and reused afterward. Kotlin's default lazy is
     * synchronized, so concurrent first calls from several threads still run the initializer only
     * once.
     */
    private val mProtocolApi: ProtocolService
        get() = protocolApiDelegate.value

    /**
     * 查询未完结的交易列表
     */
    fun checkAccountOrders(): Observable<CheckAccountOrdersResult> = mProtocolApi.checkAccountOrders()
            .compose(ErpObservableTransformer.transformer())


    /**
     * 查询电子协议
     */
    fun queryAgreements(queryAgreements: QueryAgreements): Observable<QueryAgreementsResult> = mProtocolApi.queryAgreements(queryAgreements)
            .compose(ErpObservableTransformer.transformer())


    /**
     * 查询电子协议
     * 无auth校验
     */
    fun queryAgreementsNoAuth(): Observable<QueryAgreementsResult> = mProtocolApi.queryAgreementsNoAuth()
            .compose(ErpObservableTransformer.transformer())


    /**
     * 签署电子协议
     */
    fun signAgreement(signAgreement: SignAgreement): Observable<Any> = mProtocolApi.signAgreement(signAgreement)
            .compose(ErpObservableTransformer.transformer())

    /**
     * 发送验证码
     */
    fun sendSms(sendSms: SendSms): Observable<SendSmsResult> = mProtocolApi.sendSms(sendSms)
            .compose(ErpObservableTransformer.transformer())

    /**
     * 验证验证码
     */
    fun verifySmsCode(verifySms: VerifySms): Observable<VerifySmsResult> = mProtocolApi.verifySms(verifySms)
            .compose(ErpObservableTransformer.transformer())

    /**
     * 确认注销
     */
    fun disableAccount(): Observable<Any> = mProtocolApi.disableAccount()
            .compose(ErpObservableTransformer.transformer())

    /**
     * 绑定bgSource
     */
    fun bindBgSource(): Observable<BindBgSourceRet> = mProtocolApi.bindBgSource()
            .compose(ErpObservableTransformer.transformer())


}
