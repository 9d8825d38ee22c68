/*
 * Exposes the shop info service's checkPoiForAccount call as an Observable passed through the ERP
 * transformer.
 */
package com.sankuai.erp.mstore.home.repository

import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.home.dto.CheckPoiForAccount
import com.sankuai.erp.mstore.home.mine.shopinfo.ShopInfoService
import io.reactivex.Observable

class ShopInfoRepository {

    /**
     * Built lazily, so the service is fetched only when checkPoiForAccount first runs.
     */
    private val mShopInfoApi by lazy { ApiServiceManager.getService(ShopInfoService::class.java) }

    fun checkPoiForAccount(): Observable<CheckPoiForAccount> =
        mShopInfoApi.checkPoiForAccount().compose(ErpObservableTransformer.transformer())
}
