/*
 * Retrofit declaration of the auth gateway endpoints, resolved against the base URL set in
 * ApiServiceFactory. Every method is a form-encoded POST returning an rx Observable of an
 * EPassportApiResponse around its model. Map-based methods send each entry as a form field; where
 * the FieldMap is marked encoded, values must already be URL-encoded, while the others are encoded
 * by Retrofit. The last two methods send a single named field carrying the access token.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

/**
 * Api接口
 */
public interface IEpassportBaseApi {

    /**
     * 商家注册接口
     */
    @POST("/gw/account/merchantsignup")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(
            @FieldMap Map<String, String> params);

    /**
     * 账号密码登录接口
     */
    @POST("/gw/login/password")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(
            @FieldMap(encoded = true) Map<String, String> params);

    /**
     * 手机号登录接口
     */
    @POST("/gw/login/mobile")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(
            @FieldMap(encoded = true) final Map<String, String> params);

    /**
     * 登录发送短信验证码
     */
    @POST("/gw/login/sendSmsCode")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(
            @FieldMap(encoded = true) final Map<String, String> params);

    /**
     * 注册发送短信
     */
    @POST("/gw/account/merchantsignup/sendSmsCode")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(
            @FieldMap Map<String, String> params);

    /**
     * 登录发送语音验证码
     */
    @POST("/gw/login/sendVoiceCode")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(
            @FieldMap(encoded = true) final Map<String, String> params);

    /**
     * 刷新accessToken;
     */
    @FormUrlEncoded
    @POST("/gw/token/refresh")
    rx.Observable<EPassportApiResponse<RefreshToken>> refreshToken(
            @FieldMap(encoded = true) final Map<String, String> params);

    /**
     * 退出登录
     */
    @POST("/gw/logout")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<LogoutResult>> logout(
            @FieldMap final Map<String, String> params);

    /**
     * Sends the access token as form field token and returns the account model whose bizAcct
     * carries the business sources.
     */
    @POST("/gw/login/getBizAccount")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(
            @Field("token") final String accessToken);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of the host root; with a base URL that has no path both give the
     * same address.
     */
    @POST("gw/account/getAcctInfoV2")
    @FormUrlEncoded
    rx.Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(
            @Field("accessToken") final String accessToken);
}
