/*
 * Gathers the network calls behind the home screen: audit state, common features, recommendations,
 * trade info, the registration guide, linked POIs and their detail, novice-guide tasks, unread
 * message count, pending agreements and signing them, popups with their acknowledgement, and the
 * star-comment popup. Two service references are held. HomeApiService serves most calls, and
 * ProtocolService serves only checkAgreement and signAgreement. Each is requested from
 * ApiServiceManager only when a method first needs it. Every method composes its call with
 * ErpObservableTransformer.transformer() and returns that Observable with nothing cached here, so
 * the caller decides when to subscribe.
 */
package com.sankuai.erp.mstore.home.repository

import com.sankuai.erp.mstore.base.net.ApiServiceManager
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.home.HomeApiService
import com.sankuai.erp.mstore.home.bean.AckData
import com.sankuai.erp.mstore.home.bean.PopupData
import com.sankuai.erp.mstore.home.bean.ProtocolData
import com.sankuai.erp.mstore.home.dto.AuditState
import com.sankuai.erp.mstore.home.dto.CommonFeature
import com.sankuai.erp.mstore.home.dto.MsgBean
import com.sankuai.erp.mstore.home.dto.MsgResult
import com.sankuai.erp.mstore.home.dto.NoviceGuide
import com.sankuai.erp.mstore.home.dto.PopupAckParamBean
import com.sankuai.erp.mstore.home.dto.Recommend
import com.sankuai.erp.mstore.home.dto.RegisterGuideInfo
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.dto.TradeInfo
import com.sankuai.erp.mstore.home.mine.more.cancel_account.ProtocolService
import com.sankuai.erp.mstore.home.star.bean.StarCommentResult
import io.reactivex.Observable

/**
 * 首页数据源
 */
class HomeRepository {

    /**
     * Stays unresolved until the first HomeApiService call. A lazy with no mode argument is
     * synchronized, so this initializer runs at most once even if several threads reach it
     * together.
     */
    private val homeApiDelegate = lazy {
        ApiServiceManager.getService(HomeApiService::class.java)
    }

    /**
     * Kept separate from the home delegate, so screens that never call checkAgreement or
     * signAgreement never request ProtocolService at all.
     */
    private val protocolApiDelegate = lazy {
        ApiServiceManager.getService(ProtocolService::class.java)
    }

    /**
     * Calls go through this getter rather than the delegate, so every home method shares the one
     * instance resolved on first use.
     */
    private val mHomeApi: HomeApiService
        get() = homeApiDelegate.value

    /**
     * Follows the same pattern as mHomeApi: the first read triggers the protocol delegate, and
     * later reads return the service it cached.
     */
    private val mProtocolApi: ProtocolService
        get() = protocolApiDelegate.value


    /**
     * 门店资质审核状态查询
     */
    fun queryAuditState(): Observable<AuditState> = mHomeApi.queryPOIAuditState().compose(ErpObservableTransformer.transformer())

    /**
     * 获取首页常用功能坑位功能数据
     */
    fun queryCommonFeature(): Observable<CommonFeature> = mHomeApi.queryCommonFeature().compose(ErpObservableTransformer.transformer())

    /**
     * 获取推荐数据
     */
    fun queryRecommend(): Observable<Recommend> = mHomeApi.queryRecommend().compose(ErpObservableTransformer.transformer())


    /**
     * 查询商家成交信息
     */
    fun queryTradeInfo(): Observable<TradeInfo> = mHomeApi.queryTradeInfo().compose(ErpObservableTransformer.transformer())


    /**
     * 查询入驻引导信息
     */
    fun queryRegisterGuide(): Observable<RegisterGuideInfo> = mHomeApi.queryRegisterGuide().compose(ErpObservableTransformer.transformer())


    /**
     * 根据账户获取关联Poi列表
     */
    fun queryPOI(): Observable<List<PoiInfo>> = mHomeApi.queryPOI().compose(ErpObservableTransformer.transformer())


    /**
     * 根据账户获取关联Poi详情
     */
    fun queryPOIDetail(): Observable<PoiInfo> = mHomeApi.queryPOIDetail().compose(ErpObservableTransformer.transformer())


    /**
     * 获取新手引导任务
     */
    fun queryNoviceGuideTasks(): Observable<List<NoviceGuide>> = mHomeApi.queryNoviceGuideTasks().compose(ErpObservableTransformer.transformer())

    /**
     * 获取未读消息数
     */
    fun getUnreadMsgCount(msgBean: MsgBean): Observable<MsgResult> = mHomeApi.getUnreadMsgCount(msgBean).compose(ErpObservableTransformer.transformer())


    /**
     * 检查待签署的协议
     */
    fun checkAgreement(): Observable<ProtocolData> = mProtocolApi.checkAgreement().compose(ErpObservableTransformer.transformer())


    /**
     * 签署/驳回 协议
     */
    fun signAgreement(signAgreement: SignAgreement): Observable<Any> = mProtocolApi.signAgreement(signAgreement).compose(ErpObservableTransformer.transformer())


    /**
     * 获取弹窗数据
     */
    fun queryPopupData(): Observable<PopupData> = mHomeApi
            .queryPopUpData()
            .compose(ErpObservableTransformer.transformer())

    /**
     * 发送弹窗ack
     */
    fun sendPopupDataAck(popupAckParamBean: PopupAckParamBean): Observable<AckData> = mHomeApi.sendPopupDataAck(popupAckParamBean)
            .compose(ErpObservableTransformer.transformer())

    /**
     * 获取店铺星级评价弹窗状态
     */
    fun checkCommentPopup(): Observable<StarCommentResult> = mHomeApi.checkCommentPopup().compose(ErpObservableTransformer.transformer())

}
