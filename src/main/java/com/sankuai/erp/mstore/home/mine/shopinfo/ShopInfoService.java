package com.sankuai.erp.mstore.home.mine.shopinfo;

import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.home.dto.CheckPoiForAccount;
import retrofit2.http.GET;

import io.reactivex.Observable;

/**
 * 门店信息服务
 */
@ApiEndpoint(description = "mstoreAPI")
public interface ShopInfoService {

    /**
     * 检查账号关联的门店
     */
    @GET("/api/v1/account/check-poi-for-account")
    Observable<ApiResponse<CheckPoiForAccount>> checkPoiForAccount();
}
