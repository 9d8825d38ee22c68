/*
 * Drives the home screen: it inflates the layout, wires a pull-to-refresh list and title bar, and
 * turns the view model's LiveData streams into visible UI. Data flows one way: lifecycle callbacks
 * and user actions call refreshHome or the view model. The view model publishes results, and the
 * observers registered in observer() bind them into views, dialogs and the list adapter. The UI
 * has two modes chosen by the runtime login flag: a not-logged-in mode with a top area block and
 * transparent bars, and a logged-in mode with the shop title, business status and the main
 * background colour. A companion flag set before the fragment is shown suppresses the one-time
 * startup checks once.
 */
package com.sankuai.erp.mstore.home

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.base.utils.ResourceUtils
import com.sankuai.erp.mstore.bean.ChangeStatusBarEvent
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.push.bean.NormalMsg
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.LoginOutUtil
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.business.utils.StatusBarUtils
import com.sankuai.erp.mstore.home.bean.ProtocolData
import com.sankuai.erp.mstore.home.bean.TradeBlockData
import com.sankuai.erp.mstore.home.bean.UIAuditState
import com.sankuai.erp.mstore.home.binder.CommonFeatureViewDelegate
import com.sankuai.erp.mstore.home.binder.RecommendViewDelegate
import com.sankuai.erp.mstore.home.binder.TradeReportViewDelegate
import com.sankuai.erp.mstore.home.dialog.HomeDialogs
import com.sankuai.erp.mstore.home.dto.CommonFeature
import com.sankuai.erp.mstore.home.dto.MsgResult
import com.sankuai.erp.mstore.home.dto.Recommend
import com.sankuai.erp.mstore.home.dto.RegisterGuideInfo
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity
import com.sankuai.erp.mstore.home.mine.shopinfo.Type
import com.sankuai.erp.mstore.home.msg.MsgNotifyActivity
import com.sankuai.erp.mstore.home.star.StarDialog
import com.sankuai.erp.mstore.home.view.TopAreaBlockView
import com.sankuai.erp.mstore.home.viewmodel.HomeViewModel
import com.sankuai.erp.mstore.router.Router
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.mstore.widget.dialog.TextDialog
import com.sankuai.mstore.widget.multitype.MultiTypeAdapter
import com.sankuai.mstore.widget.view.SwipeToRefreshVertical
import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.rxbus.RxBus

/**
 *     desc   : 首页
 */
class HomeFragment : BaseStateFragment<HomeViewModel>(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created lazily by refreshTop only in not-logged-in mode and set back to null by
     * removeTopArea, so non-null means the view is currently attached to the top area container.
     */
    private var topAreaView: TopAreaBlockView? = null
    /**
     * Mirrors the last onHiddenChanged value so onResume can skip refreshing while the fragment is
     * hidden behind another tab; it starts false, so the first resume always refreshes.
     */
    private var fragmentHidden = false
    /**
     * Shared by initRecycleView, which registers the item delegates, and refreshList, which
     * replaces its items; registration must happen before any list refresh reaches the adapter.
     */
    private var multiTypeAdapter = MultiTypeAdapter()

    companion object {
        const val TAG = "HomeFragment"
        /**
         * 是否是切换门店过来的
         */
        var isFromSwitch: Boolean = false

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun obtainViewModel(): HomeViewModel {
        return ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun getPageTag(): String {
        return ""
    }

    /**
     * Re-evaluated on every access, so each caller sees the current login state rather than a
     * value cached at creation.
     */
    private val isNoLogin: Boolean
        get() = !RuntimeEnv.getInstance().isLogicLoginSuccess()

    override fun onInitBusinessView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // Calls the base implementation directly, bypassing this class's override, which looks up
        // the refresh layout through requireView.
        super.hideLoading()
        return inflater.inflate(R.layout.mstore_fragment_home, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the toolbar by the status bar height so content drawn under the immersive status
        // bar is not covered.
        StatusBarUtils.applyStatusBarPadding(this, requireView().findViewById<Toolbar>(ResourceIds.ViewIds.toolbar), ImmersionBar.getStatusBarHeight(this))
        initView()
        // Starts in the empty state; the loadingState observer later moves it to content or
        // network error.
        viewModel.setState(BaseStateFragment.STATE_EMPTY)
        observer()

        // The startup checks run only when this view was not created as the result of a shop
        // switch; the flag is cleared either way, so a later recreation runs them.
        if (!consumeFromSwitch()) {
            // Deferred to the first idle moment of the main looper so the first frame is not
            // delayed; returning false removes the handler after this single run.
            Looper.myQueue().addIdleHandler {
                checkAgreement()
                refreshUserData()
                checkCommentsIfNeed()
                false
            }
        }
    }

    private fun checkCommentsIfNeed() {
        // Visitors never trigger the comment check, so the star dialog can only appear for
        // non-visitor accounts.
        if (RuntimeEnv.getInstance().isVisitor) return
        viewModel.checkComment()
    }

    // 读取并重置切店标记
    private fun consumeFromSwitch(): Boolean {
        // Returns the value held before the reset; for example, true is returned once and every
        // following call returns false until the flag is set again.
        return isFromSwitch.also {
            isFromSwitch = false
        }
    }

    /**
     * Called with guide info from refreshRegisterGuide and with null from refreshHome, so the mode
     * switch is reapplied on every refresh even without new guide data.
     */
    private fun refreshTop(registerGuideInfo: RegisterGuideInfo?) {
        if (isNoLogin) {
            // Reuses the existing top area view if one is attached, so repeated refreshes do not
            // stack views in the container.
            if (topAreaView == null) {
                topAreaView = TopAreaBlockView(requireContext()).also {
                    requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.topArea).addView(it)
                }
            }
            topAreaView?.refreshTop(registerGuideInfo)
            requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.rootView).setBackgroundColor(resources.getColor(R.color.mstore_main_bg_visitor_color))
            requireView().findViewById<Toolbar>(ResourceIds.ViewIds.toolbar).setBackgroundColor(resources.getColor(R.color.transparent))
            Tracker.trackModelClick("", "")
        } else {
            // Logged-in mode discards the top area view entirely; a later switch back to
            // not-logged-in mode builds a fresh one.
            removeTopArea()
            requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.titleNoLogin).visibility = View.GONE
            requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.rootView).setBackgroundColor(resources.getColor(R.color.mstore_main_bg_color))
            requireView().findViewById<Toolbar>(ResourceIds.ViewIds.toolbar).setBackgroundColor(resources.getColor(R.color.mstore_main_bg_color))
            requireView().findViewById<AppBarLayout>(ResourceIds.ViewIds.abl_app_bar).setBackgroundColor(resources.getColor(R.color.mstore_main_bg_color))
            if (RuntimeEnv.getInstance().isVisitor) {
                Tracker.trackModelClick("", "")
            } else {
                Tracker.trackModelClick("", "")
            }
        }
    }

    /**
     * Clearing the container and the reference together keeps the invariant that topAreaView is
     * non-null only while attached.
     */
    private fun removeTopArea() {
        requireView().findViewById<FrameLayout>(ResourceIds.ViewIds.topArea).removeAllViews()
        topAreaView = null
    }

    private fun refreshUserData() {
        // Visitors skip the popup request, so popUpData is only pulled for non-visitor accounts.
        if (RuntimeEnv.getInstance().isVisitor) return
        viewModel.pullPopUpData()
    }

    private fun observer() {
        // Observers are bound to viewLifecycleOwner, so they stop with the view and are
        // re-registered when the view is recreated.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer {
            it?.let {
                // True moves to content. False shows the network error page, whose text comes from
                // getEmptyText and therefore the view model's error message when one is set. The
                // refresh spinner is stopped in both cases.
                if (it) {
                    setState(BaseStateFragment.STATE_CONTENT)
                } else {
                    setState(BaseStateFragment.STATE_NETWORK_ERROR)
                    setNoticeText(emptyText)
                }
                requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).isRefreshing = false
            }
        })
        viewModel.homeCombineData.observe(viewLifecycleOwner, Observer {
            // The order matters: refreshRegisterGuide hides the title bar when guide info is
            // present, and refreshHomeTitleBar, running after it, shows it again when an audit
            // state is present.
            it?.let {
                refreshRegisterGuide(it.registerGuideInfo)
                refreshHomeTitleBar(it.uiAuditState, it.poiInfos)
                refreshList(TradeBlockData(it.uiAuditState, it.tradeInfo), it.commonFeature, it.recommend)
            }
        })
        viewModel.systemNotifyMsgData.observe(viewLifecycleOwner, Observer {
            it?.let {
                showSystemMsgBar(it)
            }
        })
        viewModel.refreshStatusBarLiveData.observe(viewLifecycleOwner, Observer {
            initImmersionBar()
        })
        viewModel.unreadMsgCount.observe(viewLifecycleOwner, Observer {
            it?.let {
                refreshMsgCount(it)
            }
        })

        viewModel.protocolData.observe(viewLifecycleOwner, Observer { protocol ->
            protocol?.let {
                showProtocolDialog(it)
            }
        })

        viewModel.popUpData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Popups are skipped if the fragment is no longer attached to a context when the
                // value arrives.
                context?.let { ctx ->
                    HomeDialogs.showPopup(ctx, it)
                }
            }
        })

        viewModel.popupDataForTest.observe(viewLifecycleOwner, Observer {
            it?.let {
                context?.let { ctx ->
                    HomeDialogs.showSecondPopup(ctx, it)
                }
            }
        })

        // The emitted value is ignored; any emission shows the star dialog.
        viewModel.checkCommentResult.observe(viewLifecycleOwner, Observer {
            showStarDialog()
        })
    }

    private fun showStarDialog() {
        // Uses a non-null assertion, so it throws if the result arrives while the fragment is
        // detached.
        StarDialog.show(context!!)
    }

    private fun showProtocolDialog(data: ProtocolData) {
        context?.let {
            // Rejecting the protocol closes the dialog and leaves the page; agreeing sends the
            // selected agreements and keeps the dialog open until signing succeeds.
            HomeDialogs.showProtocol(it, data, object : HomeDialogs.ProtocolDialogListener {
                override fun onProtocolRejected(dialog: Dialog) {
                    dialog.dismiss()
                    Tracker.trackModelClick("", "")
                    navigateBack()
                }

                override fun onProtocolAgreed(signAgreements: List<SignAgreement.SignAgreementData>, dialog: Dialog) {
                    viewModel.signAgreement(SignAgreement(signAgreements), object : HomeViewModel.SignCallback {
                        override fun onSuccess(t: Any?) {
                            Tracker.trackModelClick("", "")
                            dialog.dismiss()
                        }

                        // On failure the dialog stays open and a toast is shown, so the user can
                        // agree again.
                        override fun onFailure(code: Int, msg: String?) {
                            Log2.error(TAG, code.toString() + "," + msg)
                            ToastUtils.showFail(context, getString(R.string.mstore_sign_error))
                        }
                    })
                }
            })
        }
    }

    private fun refreshMsgCount(msgResult: MsgResult) {
        val count = msgResult.total.toString()
        // A total of 0 hides the badge; any other total is shown, capped at 99, so 42 shows "42"
        // and 150 shows "99+".
        if (msgResult.total == 0) {
            requireView().findViewById<TextView>(ResourceIds.ViewIds.msgUnreadCount).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(ResourceIds.ViewIds.msgUnreadCount).visibility = View.VISIBLE
            val countText = if (msgResult.total > 99) "99+" else count
            requireView().findViewById<TextView>(ResourceIds.ViewIds.msgUnreadCount).text = countText
        }
    }

    private fun refreshHomeTitleBar(uiAuditState: UIAuditState?, poiInfos: List<PoiInfo>?) {
        uiAuditState?.let {
            // Any non-null audit state shows both the title bar and the message icon; a null state
            // leaves their visibility as it was.
            requireView().findViewById<ConstraintLayout>(ResourceIds.ViewIds.homeTitleBar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ResourceIds.ViewIds.homeTitleBar).findViewById<ImageView>(ResourceIds.ViewIds.messageIcon).visibility = View.VISIBLE
        }
        // A null list leaves the shop title and business status untouched.
        poiInfos?.let {
            processMultiPoi(poiInfos)
        }
    }

    private fun showLogoutConfirmDialog() {
        // Confirming runs the logout flow before dismissing the dialog; cancelling only closes it.
        TextDialog.builder()
                .setMessage(getString(R.string.mstore_logout_desc))
                .setCancelText(getString(R.string.mstore_cancel))
                .setConfirmText(getString(R.string.mstore_btn_logout))
                .setConfirmListener(object : OnDialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        processWhenLogout()
                        dialog.dismiss()
                    }
                })
                .build(context!!)
                .show()
    }

    private fun processMultiPoi(poiInfos: List<PoiInfo>) {
        updatePoiSwitchIcon(poiInfos)
        // Matches the shop list against the current merchant's poiId. If no entry matches, the
        // title and business status keep their previous values, while the switch icon is still
        // updated.
        poiInfos.find { it.poiId == RuntimeEnv.MerchantInfo.poiId }?.let {
            it.poiName?.let { poiName ->
                requireView().findViewById<TextView>(ResourceIds.ViewIds.poiTitle).text = splitPOIName(poiName)
            }
            updateOpenStatus(it)
        }
    }

    /**
     * 更新营业状态，  需要根据资质信息判断是否需要显示
     */
    private fun updateOpenStatus(poiInfo: PoiInfo) {
        // Only merchants whose audit state equals 7 see the business status row; any other value
        // hides it.
        if (RuntimeEnv.MerchantInfo.auditState == 7) {
            requireView().findViewById<View>(ResourceIds.ViewIds.bizState).visibility = View.VISIBLE
            var trackKey = ""
            // Status 0, 1 and 2 select the open, closed and resting icon and text; any other value
            // leaves the previously shown icon and text in place.
            when (poiInfo.openStatus) {
                0 -> {
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizStateIv).setImageResource(R.drawable.mstore_biz_state_ing)
                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizStateTv).text = getString(R.string.mstore_biz_state_normal)
                    trackKey = ""
                }
                1 -> {
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizStateIv).setImageResource(R.drawable.mstore_biz_state_close)

                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizStateTv).text = getString(R.string.mstore_biz_state_close)
                    trackKey = ""
                }
                2 -> {
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizStateIv).setImageResource(R.drawable.mstore_biz_state_rest)
                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizStateTv).text = getString(R.string.mstore_biz_state_rest)

                    trackKey = ""
                }
                else -> {
                }
            }
            // Unlike the main status, an unrecognised delivery status hides the delivery row
            // instead of keeping stale content.
            when (poiInfo.selfWmOpenStatus) {
                0 -> {
                    requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.waimai_state).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizWaimaiStateIv).setImageResource(R.drawable.mstore_biz_state_ing)
                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizWaimaiStateTv).text = getString(R.string.mstore_biz_waimai_state_normal)
                }
                1 -> {
                    requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.waimai_state).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizWaimaiStateIv).setImageResource(R.drawable.mstore_biz_state_close)
                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizWaimaiStateTv).text = getString(R.string.mstore_biz_waimai_state_close)
                }
                2 -> {
                    requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.waimai_state).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(ResourceIds.ViewIds.bizWaimaiStateIv).setImageResource(R.drawable.mstore_biz_state_rest)
                    requireView().findViewById<TextView>(ResourceIds.ViewIds.bizWaimaiStateTv).text = getString(R.string.mstore_biz_waimai_state_rest)
                }
                else -> {//其他系统状态  隐藏
                    requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.waimai_state).visibility = View.GONE
                }
            }
            // Setting the listener on each call replaces the previous one, so only one click
            // handler is ever active on the row.
            requireView().findViewById<View>(ResourceIds.ViewIds.bizState).setOnClickListener {
                val url = BizRouter.buildSchemeUrl("/boss/businessSetup")
                // The lambda captures trackKey as a variable, so the click reports the value it
                // held when the when block above finished.
                Tracker.trackModelClick(trackKey, pageTag)
                Router.open(context, url)
            }
        } else {
            requireView().findViewById<View>(ResourceIds.ViewIds.bizState).visibility = View.GONE
        }
    }

    private fun updatePoiSwitchIcon(poiInfos: List<PoiInfo>?) {
        // A null list counts as one shop. For example, two shops, or one shop with the
        // multi-merchant flag set, show the switch arrow, while a single shop without the flag
        // does not.
        val multiPoi = (poiInfos?.size ?: 1) > 1 || RuntimeEnv.getInstance().hasMultiMerchant
        if (multiPoi) {
            val drawable = ContextCompat.getDrawable(AppUtils.getApplication(), R.mipmap.mstore_multi_shop_arrow)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.poiTitle).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.poiTitle).setOnClickListener {
                //跳转到切店
                val intent = Intent(context, ChooseOrSwitchShopActivity::class.java)
                // The switch screen receives the SWITCH type as its ordinal int under the "type"
                // extra.
                intent.putExtra("type", Type.SWITCH.ordinal)
                startActivity(intent)
            }
        } else {
            // Clears the compound drawables so an arrow from an earlier multi-shop state does not
            // remain.
            requireView().findViewById<TextView>(ResourceIds.ViewIds.poiTitle).setCompoundDrawables(null, null, null, null)
        }
    }

    private fun refreshList(data: TradeBlockData, commonFeature: CommonFeature, mRecommend: Recommend?) {
        // Builds the list in fixed order: trade block, common features, then recommendations. The
        // recommendation slot is added even when it is null.
        ArrayList<Any?>().apply {
            add(data)
            add(commonFeature)
            add(mRecommend)
        }.also {
            multiTypeAdapter.items = it
            // Replaces the whole item list and rebinds every row instead of computing item-level
            // changes.
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    private fun refreshRegisterGuide(guideInfo: RegisterGuideInfo?) {
        // A null guide info does nothing here, so the not-logged-in title and top area are only
        // shown when guide data is present.
        guideInfo?.let { registerGuideInfo ->
            requireView().findViewById<ConstraintLayout>(ResourceIds.ViewIds.homeTitleBar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.titleNoLogin).visibility = View.VISIBLE

            // Tapping the not-logged-in title records a click and opens login, guarded against a
            // detached fragment.
            requireView().findViewById<LinearLayout>(ResourceIds.ViewIds.titleNoLogin).setOnClickListener {
                context?.let {
                    Tracker.trackModelClick("", pageTag)
                    JumpCenter.toLogin(it)//跳转到登录
                }
            }
            refreshTop(registerGuideInfo)
        }
    }

    private fun showSystemMsgBar(msg: NormalMsg) {
        // When shown, the bar displays the message description; tapping it opens the message URL
        // and hides the bar. A message that should not be shown hides any bar already visible.
        if (msg.isNeedShow) {
            Log2.info(TAG, "")
            requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).visibility = View.VISIBLE
            requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).findViewById<TextView>(ResourceIds.ViewIds.systemMsgDesc).text = msg.desc
            requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).setOnClickListener { _ ->
                Router.open(activity, msg.url)
                requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).visibility = View.GONE
            }
            Tracker.trackModelClick("", "")
        } else {
            requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).visibility = View.GONE
            Log2.info(TAG, "")
        }
    }

    /**
     * 对商家名字进行拆分
     */
    private fun splitPOIName(name: String): String {
        // Names up to 12 characters are kept. Longer ones keep the first 5 and last 6 characters
        // around "...", so a 20-character name becomes 14 characters.
        return if (name.length > 12) {
            name.subSequence(0, 5).toString() + "..." + name.subSequence(name.length - 6, name.length)
        } else name
    }

    private fun checkAgreement() {
        viewModel.checkAgreement()
    }

    /**
     * Every refresh path comes through here: resume, pull-to-refresh and the error-page button. It
     * re-queries home data, reapplies the mode colours and queues the unread count query.
     */
    private fun refreshHome() {
        viewModel.queryHome(isNoLogin)
        refreshTop(null)
        initIdleTask()
    }

    private fun initIdleTask() {
        // Runs once at the next idle moment, after the home query has been issued; returning false
        // removes the handler so it is not repeated.
        val task: MessageQueue.IdleHandler = MessageQueue.IdleHandler {
            viewModel.queryUnreadMsgCount()
            false
        }
        Looper.myQueue().addIdleHandler(task)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log2.debug(TAG, "onHiddenChanged: hidden = $hidden")
        fragmentHidden = hidden
    }

    override fun onResume() {
        super.onResume()
        // Hidden fragments do not refresh on resume; becoming visible again through
        // onHiddenChanged alone does not trigger a refresh here.
        if (!fragmentHidden) {
            refreshHome()
        }
    }

    override fun onPause() {
        super.onPause()
        // The top area, and its video, only exist in not-logged-in mode, so pausing is limited to
        // that case.
        if (isNoLogin) {
            topAreaView?.pauseVideo()
        }
    }

    override fun getEmptyText(): String {
        // Falls back to the base text when the view model has no error message.
        return viewModel.loadingErrorMsg.value ?: super.getEmptyText()
    }

    override fun showLoading() {
        // A full-page loading state is only used before content is shown; once content is visible,
        // loading is shown as the pull-to-refresh spinner so the list stays on screen.
        if (state != BaseStateFragment.STATE_CONTENT) {
            super.showLoading()
        } else {
            requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).isRefreshing = true
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).isRefreshing = false
    }

    private fun processWhenLogout() {
        // On successful logout, posts a status bar change event on RxBus and hides the system
        // message bar; nothing is done here if logout fails.
        LoginOutUtil.loginOut(activity, callback = object : LoginOutUtil.ILogoutCallback() {
            override fun onLogoutSuccess() {
                RxBus.getInstance().post(ChangeStatusBarEvent())
                requireView().findViewById<View>(ResourceIds.ViewIds.systemMsgBar).visibility = View.GONE
            }
        })
    }

    override fun initImmersionBar() {
        // Reapplied whenever refreshStatusBarLiveData emits, so the status bar follows the current
        // login mode.
        ImmersionBar.with(this)
                .statusBarColor(statusBarColor) //修改状态栏颜色
                .autoDarkModeEnable(true)
                .init()
    }

    private val statusBarColor: Int
        get() = if (isNoLogin) R.color.transparent else R.color.mstore_main_bg_color

    private fun initView() {
        requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).apply {
            setColorSchemeColors(ResourceUtils.getColor(R.color.mstore_main_bg_color))
            setOnRefreshListener(this@HomeFragment)
        }
        initRecycleView()
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so
        // collapsing the bar does not start a refresh. The check is skipped while a refresh is
        // running, so an active refresh is not disabled mid-way.
        requireView().findViewById<AppBarLayout>(ResourceIds.ViewIds.abl_app_bar).addOnOffsetChangedListener { _, verticalOffset ->
            if (!requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).isRefreshing) {
                requireView().findViewById<SwipeToRefreshVertical>(ResourceIds.ViewIds.refreshLayout).isEnabled = verticalOffset >= 0
            }
        }
        // The error-page button retries through the same refreshHome path as pull-to-refresh.
        setButtonClickListener(View.OnClickListener {
            refreshHome()
        })

        requireView().findViewById<ImageView>(ResourceIds.ViewIds.messageIcon).setOnClickListener {
            openMessageCenter()
        }
    }

    private fun openMessageCenter() {
        startActivity(Intent(activity, MsgNotifyActivity::class.java))
    }

    override fun onRefresh() {
        refreshHome()
    }

    private fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Each item class is bound to its view delegate; items added by refreshList must be of
        // these classes to be rendered.
        multiTypeAdapter.register(TradeBlockData::class.java, TradeReportViewDelegate())
        multiTypeAdapter.register(CommonFeature::class.java, CommonFeatureViewDelegate())
        multiTypeAdapter.register(Recommend::class.java, RecommendViewDelegate())

        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.homeRecycleview).apply {
            layoutManager = linearLayoutManager
            adapter = multiTypeAdapter
        }
    }
}
