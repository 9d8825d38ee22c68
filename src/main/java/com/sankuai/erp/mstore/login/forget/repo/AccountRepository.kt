/*
 * Looks up account details for a phone number. The number's bytes (UTF-8 by default in Kotlin) are
 * Base64-encoded, wrapped in RequestAccount and sent through the account API. The reply stream
 * then goes through the shared ERP transformer before the caller subscribes.
 */
package com.sankuai.erp.mstore.login.forget.repo

import com.sankuai.common.utils.Base64
import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.login.forget.bean.AccountInfo
import com.sankuai.erp.mstore.login.forget.bean.RequestAccount
import io.reactivex.Observable

class AccountRepository {

    /**
     * Built on first access, so ApiServiceManager is only asked for the service once a lookup is
     * made.
     */
    private val mAccountApi: AccountApiService by lazy { ApiServiceManager.getService<AccountApiService>(AccountApiService::class.java) }

    fun getAccountInfoByPhone(phoneNumber: String): Observable<AccountInfo> {
        // the phone number is sent Base64-encoded
        val encodedPhone = Base64.encodeBytes(phoneNumber.toByteArray())
        return mAccountApi.getAccountInfoByPhone(RequestAccount(encodedPhone))
                .compose(ErpObservableTransformer.transformer())
    }

}
