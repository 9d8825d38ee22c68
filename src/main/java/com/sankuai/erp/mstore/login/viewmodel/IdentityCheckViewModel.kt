/*
 * Runs the phone-number account lookup for identity checking and publishes the result to the UI
 * through mAccountInfoLiveData. Failures are logged and surfaced as a toast instead.
 */
package com.sankuai.erp.mstore.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.login.forget.bean.AccountInfo
import com.sankuai.erp.mstore.login.forget.repo.AccountRepository
import com.sankuai.erp.mstore.net.LoadingCallback
import com.sankuai.ng.common.log.Log2
import io.reactivex.android.schedulers.AndroidSchedulers

class IdentityCheckViewModel : StateViewModel() {

    private val mAccountRepository: AccountRepository = AccountRepository()

    val mAccountInfoLiveData = MutableLiveData<AccountInfo>()

    companion object {
        const val TAG = "IdentityCheckViewModel"
    }

    fun getAccountInfoByPhone(phoneNumber: String) {
        // Results are moved to the main thread because LiveData.value may only be set there;
        // setting it from another thread throws.
        mAccountRepository.getAccountInfoByPhone(phoneNumber).observeOn(AndroidSchedulers.mainThread()).subscribe(object : LoadingCallback<AccountInfo>(this) {

            override fun onData(accountInfo: AccountInfo?) {
                // A null account is published as is, so observers must cope with null.
                mAccountInfoLiveData.value = accountInfo
            }

            override fun onFailure(code: Int, message: String?) {
                Log2.error(TAG, "身份验证账号信息获取失败:", message)
                // The fixed text is used only when the server sends no message.
                showToast(message ?: "获取账号异常")
            }
        })
    }

}
