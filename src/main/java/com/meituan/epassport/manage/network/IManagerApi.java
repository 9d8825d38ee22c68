package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Account management API: current account, forgot password, phone binding, account changes and
 * the customer-manager appeal.
 */
public interface IManagerApi {

    @POST("/gw/account/getBizAccount")
    @FormUrlEncoded
    Observable<EPassportApiResponse<BizAccountInfo>> getCurrentAccountInfo(@Field("accessToken") String accessToken);

    @POST("/gw/findPassword/getMaskMobile")
    @FormUrlEncoded
    Observable<EPassportApiResponse<PhoneInfo>> findPasswordGetMaskMobile(@FieldMap Map<String, String> params);

    @POST("/gw/findPassword/sendSmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> findPasswordSendSms(@FieldMap Map<String, String> params);

    @POST("/gw/findPassword/verifySmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> findPasswordVerifySms(@FieldMap Map<String, String> params);

    @POST("/gw/findPassword/resetPassword")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> findPasswordResetPassword(@FieldMap Map<String, String> params);

    @POST("/gw/findAccAndPassword/sendSmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordSendSms(@FieldMap Map<String, String> params);

    @POST("/gw/findAccAndPassword/getAccountList")
    @FormUrlEncoded
    Observable<EPassportApiResponse<AccInfo>> findAccAndPasswordGetAccountList(@FieldMap Map<String, String> params);

    @POST("/gw/findAccAndPassword/resetPassword")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> findAccAndPasswordResetPassword(@FieldMap Map<String, String> params);

    @POST("/gw/account/resetPassword")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> resetPassword(@FieldMap Map<String, String> params);

    @POST("/gw/account/modifyAccountInfo")
    @FormUrlEncoded
    Observable<EPassportApiResponse<Object>> modifyAccountInfo(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/sendOldMobileSmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> sendOldMobileSmsCode(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/verifyOldMobile")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> verifyOldMobile(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/sendNewMobileSmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> sendNewMobileSmsCode(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/verifyNewMobile")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> verifyNewMobile(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/sendBindSmsCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> sendBindSmsCode(@FieldMap Map<String, String> params);

    @POST("/gw/mobile/bind")
    @FormUrlEncoded
    Observable<EPassportApiResponse<NormalResponse>> mobileBind(@FieldMap Map<String, String> params);

    @POST("/gw/customer/getRequestCode")
    @FormUrlEncoded
    Observable<EPassportApiResponse<CustomerAccountInfo>> getRequestCode(@FieldMap Map<String, Object> params);

    @POST("/gw/customer/checkPhone")
    @FormUrlEncoded
    Observable<EPassportApiResponse<CheckPhoneInfo>> checkPhone(@FieldMap Map<String, Object> params);

    @POST("/gw/customer/getAcctInfosByAcc")
    @FormUrlEncoded
    Observable<EPassportApiResponse<CustomerAccountInfo>> getCustomerAcctInfosByAcc(@FieldMap Map<String, Object> params);

    @POST("/gw/customer/getLegalPersonInfo")
    @FormUrlEncoded
    Observable<EPassportApiResponse<LegalPersonInfo>> getLegalPersonInfo(@Field("requestCode") String requestCode);

    @POST("/gw/customer/verifyLegalPersonInfo")
    @FormUrlEncoded
    Observable<EPassportApiResponse<LegalPersonResultInfo>> verifyLegalPersonInfo(@FieldMap Map<String, String> params);

    @POST("/gw/customer/infoSubmit")
    @FormUrlEncoded
    Observable<EPassportApiResponse<Object>> infoSubmit(@FieldMap Map<String, Object> params);
}
