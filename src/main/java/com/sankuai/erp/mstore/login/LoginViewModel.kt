/*
 * Holds agreement state for login. queryAgreements fetches agreements from AgreementRepository
 * without auth, delivers the result on the Android main thread, and publishes it through a
 * LiveData that the getAgreements property exposes. signAgreement returns the repository's
 * Observable without subscribing, so the caller must subscribe and choose threads.
 */
package com.sankuai.erp.mstore.login

import androidx.lifecycle.MutableLiveData

import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.repository.AgreementRepository
import com.sankuai.erp.mstore.net.NetCallback
import com.sankuai.ng.common.log.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class LoginViewModel : BaseViewModel() {

    private val repository: AgreementRepository = AgreementRepository()
    private val agreements = MutableLiveData<QueryAgreementsResult>()


    val getAgreements: MutableLiveData<QueryAgreementsResult>
        get() = agreements

    /**
     * 查询协议
     */
    fun queryAgreements() {
        // Switching to the main thread is required because assigning LiveData.value off the main
        // thread throws.
        repository.queryAgreementsNoAuth()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetCallback<QueryAgreementsResult>(this) {
                    override fun onSuccess(result: QueryAgreementsResult?) {
                        agreements.value = result
                    }

                    override fun onError(code: Int, message: String?) {
                        // Errors are only logged, so agreements keeps its previous value and
                        // observers see no change.
                        Logger.e(TAG, "queryAgreementsNoAuth error : $message")
                    }
                })
    }

    /**
     * 签署协议
     */
    fun signAgreement(signAgreement: SignAgreement): Observable<Any> {
       return repository.signAgreement(signAgreement)
    }

    companion object {
        const val TAG = "LoginViewModel"
    }
}
