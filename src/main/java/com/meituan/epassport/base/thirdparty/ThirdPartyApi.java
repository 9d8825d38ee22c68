package com.meituan.epassport.base.thirdparty;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Third-party (WeChat) account API: bind a WeChat code to the signed-in account, or log in with it.
 */
public interface ThirdPartyApi {

    @POST("/gw/thirdParty/bind")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> bindAccount(@FieldMap Map<String, String> params);

    @POST("/gw/thirdParty/bind")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> bindThirdAccount(@FieldMap Map<String, String> params);

    @POST("/gw/thirdParty/login")
    @FormUrlEncoded
    Observable<EPassportApiResponse<TokenBaseModel>> thirdLogin(@FieldMap Map<String, String> params);
}
