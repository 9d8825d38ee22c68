/*
 * Declares the home screen's Retrofit endpoints, each returning an RxJava Observable of an
 * ApiResponse wrapper around the typed payload. GET methods take no arguments. POST methods either
 * send a request bean as the body or send nothing. With Retrofit's RxJava adapter, no request is
 * made until the returned Observable is subscribed to. So callers choose the threading and must
 * subscribe for the call to happen.
 */
package com.sankuai.erp.mstore.home;

import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.bean.AccountInfo;
import com.sankuai.erp.mstore.business.bean.PoiInfo;
import com.sankuai.erp.mstore.home.bean.AckData;
import com.sankuai.erp.mstore.home.bean.PopupData;
import com.sankuai.erp.mstore.home.dto.AuditState;
import com.sankuai.erp.mstore.home.dto.CommonFeature;
import com.sankuai.erp.mstore.home.dto.MsgBean;
import com.sankuai.erp.mstore.home.dto.MsgResult;
import com.sankuai.erp.mstore.home.dto.NoviceGuide;
import com.sankuai.erp.mstore.home.dto.PopupAckParamBean;
import com.sankuai.erp.mstore.home.dto.Recommend;
import com.sankuai.erp.mstore.home.dto.RegisterGuideInfo;
import com.sankuai.erp.mstore.home.dto.TradeInfo;
import com.sankuai.erp.mstore.home.star.bean.StarCommentResult;
import com.sankuai.erp.mstore.poi.bean.CreatePoiBean;
import com.sankuai.erp.mstore.poi.bean.PoiResultInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

import java.util.List;

/**
 * 首页相关接口
 */
@ApiEndpoint(description = "mstoreAPI")
public interface HomeApiService {

    /**
     * 查询首页POI
     */
    @GET("/api/v1/poi/get-poi-by-token")
    Observable<ApiResponse<List<PoiInfo>>> queryPOI();


    /**
     * Has no parameters and returns a single PoiInfo, unlike queryPOI above, which returns a list
     * from the token-based lookup.
     */
    @GET("/api/v1/poi/get")
    Observable<ApiResponse<PoiInfo>> queryPOIDetail();

    /**
     * 查询首页推荐区域
     */
    @GET("/api/v1/home/banner")
    Observable<ApiResponse<Recommend>> queryRecommend();

    /**
     * 查询常用功能
     */
    @GET("/api/v1/home/menu-icons")
    Observable<ApiResponse<CommonFeature>> queryCommonFeature();

    /**
     * 查询账单
     */
    @GET("/api/v1/home/trade-info")
    Observable<ApiResponse<TradeInfo>> queryTradeInfo();

    /**
     * 查询弹窗数据
     */
    @GET("/api/v1/ad/push/fetch")
    Observable<ApiResponse<PopupData>> queryPopUpData();

    /**
     * 发送弹框显示响应
     */
    @POST("/api/v1/ad/push/ack")
    Observable<ApiResponse<AckData>> sendPopupDataAck(@Body PopupAckParamBean data);

    /**
     * The MsgBean is sent as the request body, serialized by whatever converter the Retrofit
     * instance is built with. The unread count comes back inside MsgResult.
     */
    @POST("/api/v2/messages/get-num")
    Observable<ApiResponse<MsgResult>> getUnreadMsgCount(@Body MsgBean data);


    @POST("/api/v1/pay/query/account/info")
    Observable<ApiResponse<AccountInfo>> getAccountInfo();

    /**
     * 查询小白新手任务引导
     */
    @GET("/api/novice/guide/query")
    Observable<ApiResponse<List<NoviceGuide>>> queryNoviceGuideTasks();

    /**
     * 查询用户POI资质信息
     */
    @GET("/api/v1/home/poi-audit-state")
    Observable<ApiResponse<AuditState>> queryPOIAuditState();

    /**
     * 创建POI
     */
    @POST("/api/v1/poi/poi-create")
    Observable<ApiResponse<PoiResultInfo>> createPoi(@Body CreatePoiBean poiInfo);

    /**
     * 星级评价任务
     */
    @POST("/api/v1/merchant/comment-pop-up")
    Observable<ApiResponse<StarCommentResult>> checkCommentPopup();

    /**
     * 获取新用户注册后服务状态
     */
    @GET("/api/v1/home/register-guide")
    Observable<ApiResponse<RegisterGuideInfo>> queryRegisterGuide();
}
