/*
 * Declares a Retrofit GET call to the relative path search that sends key, keyword and region as
 * query parameters and emits the place search result as an RxJava Observable.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo;

import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.bean.PoiResult;
import com.sankuai.erp.mstore.home.mine.ApiResult;
import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

@ApiEndpoint(description = "mapAPI")
public interface MapApiService {

    /**
     * 搜索门店地址
     *
     * @param queryKey    搜索key
     * @param keyword     搜索关键字
     * @param keyWordCity 区域
     */
    @GET("search")
    Observable<ApiResult<PoiResult>> getData(@Query("key") String queryKey, @Query("keyword") String keyword, @Query("region") String keyWordCity);
}
