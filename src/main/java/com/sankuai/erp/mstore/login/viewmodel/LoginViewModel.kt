/*
 * Backs the login screen's agreement handling through one CancelAccountRepository.
 * queryAgreementsNoAuth fetches agreements and publishes them on the agreements LiveData.
 * signAgreement and bindBgSource hand back the repository's streams unsubscribed, leaving
 * threading and error handling to the caller.
 */
package com.sankuai.erp.mstore.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel
import com.sankuai.erp.mstore.home.bean.BindBgSourceRet
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.repository.CancelAccountRepository
import com.sankuai.erp.mstore.net.LoadingCallback
import com.sankuai.ng.common.log.Log2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

open class LoginViewModel : BaseViewModel() {

    private val mRepository = CancelAccountRepository()

    private val agreementsLiveData = MutableLiveData<QueryAgreementsResult>()
    val agreements: MutableLiveData<QueryAgreementsResult>
        get() = agreementsLiveData

    /**
     * 查询协议
     */
    fun queryAgreementsNoAuth() {
        // Switching to the main thread is required because setting LiveData.value off it throws.
        mRepository.queryAgreementsNoAuth().observeOn(AndroidSchedulers.mainThread()).subscribe(object : LoadingCallback<QueryAgreementsResult>(this) {

            override fun onData(result: QueryAgreementsResult?) {
                agreementsLiveData.value = result
            }

            // Only a log line is written; agreements keeps its previous value, so observers
            // receive no update on failure.
            override fun onFailure(code: Int, message: String?) {
                Log2.error(TAG, "queryAgreementsNoAuth error : $message")
            }
        })
    }


    /**
     * Nothing is sent until the caller subscribes to the returned Observable.
     */
    fun signAgreement(signAgreement: SignAgreement): Observable<Any> {
        return mRepository.signAgreement(signAgreement)
    }


    /**
     * Like signAgreement, this is lazy: the request runs only on subscription.
     */
    fun bindBgSource(): Observable<BindBgSourceRet> {
        return mRepository.bindBgSource()
    }

    companion object {
        const val TAG = "LoginViewModel"
    }
}
