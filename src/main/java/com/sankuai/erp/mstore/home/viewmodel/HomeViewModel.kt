package com.sankuai.erp.mstore.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.bean.ChangeStatusBarEvent
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.push.MStorePushManager
import com.sankuai.erp.mstore.business.push.bean.NormalMsg
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.home.bean.PopupData
import com.sankuai.erp.mstore.home.bean.ProtocolData
import com.sankuai.erp.mstore.home.bean.UIAuditState
import com.sankuai.erp.mstore.home.dto.AuditState
import com.sankuai.erp.mstore.home.dto.CommonFeature
import com.sankuai.erp.mstore.home.dto.MsgBean
import com.sankuai.erp.mstore.home.dto.MsgResult
import com.sankuai.erp.mstore.home.dto.Recommend
import com.sankuai.erp.mstore.home.dto.RegisterGuideInfo
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.dto.TradeInfo
import com.sankuai.erp.mstore.home.repository.HomeRepository
import com.sankuai.erp.mstore.home.star.bean.StarCommentResult
import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.rxbus.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5

/**
 * 首页数据：门店、资质状态、经营数据、常用功能、推荐位，以及未读消息、协议、弹窗与评分
 */
class HomeViewModel : StateViewModel() {

    companion object {
        const val TAG = "HomeViewModel"
    }

    private val repository = HomeRepository()
    private val disposables = CompositeDisposable()

    /**
     * true 为首页数据加载成功，false 为加载失败
     */
    val loadingState = MutableLiveData<Boolean>()
    val loadingErrorMsg = MutableLiveData<String>()
    val homeCombineData = MutableLiveData<HomeCombineData>()
    val systemNotifyMsgData = MutableLiveData<NormalMsg>()
    val refreshStatusBarLiveData = MutableLiveData<Boolean>()
    val unreadMsgCount = MutableLiveData<MsgResult>()
    val protocolData = MutableLiveData<ProtocolData>()
    val popUpData = MutableLiveData<PopupData>()
    val popupDataForTest = MutableLiveData<PopupData>()
    val checkCommentResult = MutableLiveData<StarCommentResult>()

    init {
        disposables.add(RxBus.getInstance().observe(ChangeStatusBarEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshStatusBarLiveData.value = true },
                        { Log2.error(TAG, "observe ChangeStatusBarEvent error", it) }))
    }

    /**
     * 查询首页数据，未登录时只查询引导、常用功能和推荐位
     */
    fun queryHome(isNoLogin: Boolean) {
        showLoading(true)
        val source: Observable<HomeCombineData> = if (isNoLogin) {
            Observable.zip(repository.queryRegisterGuide(), repository.queryCommonFeature(), repository.queryRecommend(),
                    Function3<RegisterGuideInfo, CommonFeature, Recommend, HomeCombineData> { guide, feature, recommend ->
                        HomeCombineData(guide, null, null, null, feature, recommend)
                    })
        } else {
            Observable.zip(repository.queryAuditState(), repository.queryPOI(), repository.queryTradeInfo(),
                    repository.queryCommonFeature(), repository.queryRecommend(),
                    Function5<AuditState, List<PoiInfo>, TradeInfo, CommonFeature, Recommend, HomeCombineData> { auditState, poiInfos, tradeInfo, feature, recommend ->
                        RuntimeEnv.MerchantInfo.auditState = auditState.status
                        MStorePushManager.INSTANCE.startPushService()
                        HomeCombineData(null, UIAuditState(auditState.status, auditState.title, auditState.jumpUrl),
                                poiInfos, tradeInfo, feature, recommend)
                    })
        }
        source.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<HomeCombineData>() {
                    override fun onNext(data: HomeCombineData) {
                        showLoading(false)
                        homeCombineData.value = data
                        loadingState.value = true
                    }

                    override fun onApiError(error: ApiException?) {
                        showLoading(false)
                        Log2.error(TAG, "queryHome error : ${error?.errorMsg}")
                        loadingErrorMsg.value = error?.errorMsg
                        loadingState.value = false
                    }
                })
    }

    /**
     * 已登录时查询是否有待签署的协议
     */
    fun checkAgreement() {
        if (!RuntimeEnv.ins().isLogicLoginSuccess()) {
            return
        }
        repository.checkAgreement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<ProtocolData>() {
                    override fun onNext(data: ProtocolData) {
                        if (!data.map.isNullOrEmpty()) {
                            protocolData.value = data
                        }
                    }

                    override fun onApiError(error: ApiException?) {
                        Log2.error(TAG, "checkAgreement error : ${error?.errorMsg}")
                    }
                })
    }

    fun signAgreement(signAgreement: SignAgreement, callback: SignCallback) {
        repository.signAgreement(signAgreement)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<Any>() {
                    override fun onNext(t: Any) {
                        callback.onSuccess(t)
                    }

                    override fun onApiError(error: ApiException?) {
                        callback.onFailure(error?.errorCode ?: -1, error?.errorMsg)
                    }
                })
    }

    /**
     * 拉取首页弹窗广告，没有广告时不弹
     */
    fun pullPopUpData() {
        repository.queryPopupData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<PopupData>() {
                    override fun onNext(data: PopupData) {
                        if (!data.imageUrl.isNullOrEmpty()) {
                            popUpData.value = data
                        }
                    }

                    override fun onApiError(error: ApiException?) {
                        Log2.error(TAG, "queryPopupData error : ${error?.errorMsg}")
                    }
                })
    }

    /**
     * 是否需要弹出评分
     */
    fun checkComment() {
        repository.checkCommentPopup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<StarCommentResult>() {
                    override fun onNext(result: StarCommentResult) {
                        if (result.result) {
                            checkCommentResult.value = result
                        }
                    }

                    override fun onApiError(error: ApiException?) {
                        Log2.error(TAG, "checkCommentPopup error : ${error?.errorMsg}")
                    }
                })
    }

    fun queryUnreadMsgCount() {
        if (!RuntimeEnv.ins().isLogicLoginSuccess()) {
            return
        }
        repository.getUnreadMsgCount(MsgBean(0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<MsgResult>() {
                    override fun onNext(result: MsgResult) {
                        unreadMsgCount.value = result
                    }

                    override fun onApiError(error: ApiException?) {
                        Log2.error(TAG, "getUnreadMsgCount error : ${error?.errorMsg}")
                    }
                })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    interface SignCallback {
        fun onSuccess(t: Any?)

        fun onFailure(code: Int, msg: String?)
    }

    /**
     * 首页一次加载的数据
     */
    data class HomeCombineData(
            val registerGuideInfo: RegisterGuideInfo?,
            val uiAuditState: UIAuditState?,
            val poiInfos: List<PoiInfo>?,
            val tradeInfo: TradeInfo?,
            val commonFeature: CommonFeature,
            val recommend: Recommend?
    )
}
