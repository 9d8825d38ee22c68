package com.sankuai.erp.mstore.home.mine.more.cancel_account;

import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.home.bean.BindBgSourceRet;
import com.sankuai.erp.mstore.home.bean.ProtocolData;
import com.sankuai.erp.mstore.home.dto.CheckAccountOrdersResult;
import com.sankuai.erp.mstore.home.dto.QueryAgreements;
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult;
import com.sankuai.erp.mstore.home.dto.SendSms;
import com.sankuai.erp.mstore.home.dto.SendSmsResult;
import com.sankuai.erp.mstore.home.dto.SignAgreement;
import com.sankuai.erp.mstore.home.dto.VerifySms;
import com.sankuai.erp.mstore.home.dto.VerifySmsResult;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * 注销账号相关接口
 */
@ApiEndpoint(description = "mstoreAPI")
public interface ProtocolService {

    /**
     * 协议查询（免登录）
     */
    @POST("/api/v1/agreement/query-agreements-no-auth")
    Observable<ApiResponse<QueryAgreementsResult>> queryAgreementsNoAuth();


    /**
     * 检查是否有订单
     */
    @GET("/api/v1/account/check-orders")
    Observable<ApiResponse<CheckAccountOrdersResult>> checkAccountOrders();

    /**
     *销毁账号
     */
    @POST("/api/v1/account/disable-account")
    Observable<ApiResponse<Object>> disableAccount();


    /**
     * 检查协议签署情况
     */
    @POST("/api/v1/agreement/check-agreements")
    Observable<ApiResponse<ProtocolData>> checkAgreement();

    /**
     * 发送短信
     */
    @POST("/api/v1/yoda/send-sms-code")
    Observable<ApiResponse<SendSmsResult>> sendSms(@Body SendSms sendSms);

    /**
     * 校验短信
     */
    @POST("/api/v1/yoda/verify-sms-code")
    Observable<ApiResponse<VerifySmsResult>> verifySms(@Body VerifySms verifySms);

    /**
     * 协议查询
     */
    @POST("/api/v1/agreement/query-agreements")
    Observable<ApiResponse<QueryAgreementsResult>> queryAgreements(@Body QueryAgreements queryAgreements);


    /**
     * 签署协议
     */
    @POST("/api/v1/agreement/sign-agreement")
    Observable<ApiResponse<Object>> signAgreement(@Body SignAgreement signAgreement);

    /**
     * 绑定 bgsource
     */
    @POST("/api/v1/account/bind-bgsource")
    Observable<ApiResponse<BindBgSourceRet>> bindBgSource();
}
