/*
 * Wraps the home API service so callers get the store list, account info and audit state as
 * Observables, each passed through the shared ERP transformer before it is returned.
 */
package com.sankuai.erp.mstore.home.repository

import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.bean.AccountInfo
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.home.HomeApiService
import com.sankuai.erp.mstore.home.dto.AuditState
import io.reactivex.Observable

class MineRepository {

    /**
     * Built on the first call to any method below, then reused by all three.
     */
    private val mHomeApi by lazy { ApiServiceManager.getService(HomeApiService::class.java) }

    fun queryPOI(): Observable<List<PoiInfo>> =
        mHomeApi.queryPOI().compose(ErpObservableTransformer.transformer())

    fun getAccountInfo(): Observable<AccountInfo> =
        mHomeApi.accountInfo.compose(ErpObservableTransformer.transformer())

    fun queryAuditState(): Observable<AuditState> =
        mHomeApi.queryPOIAuditState().compose(ErpObservableTransformer.transformer())
}
