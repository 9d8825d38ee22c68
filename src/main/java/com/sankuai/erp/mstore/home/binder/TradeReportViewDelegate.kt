/*
 * Binds the trade-report list item. It inflates the block layout, then on every bind refreshes the
 * audit-state bar first and the report block second. The audit bar's visibility sets the report
 * block's top margin through setReportBlockTopMargin. The report block shows today's received
 * amount, order count and settlement tips from TradeBlockData, with login state from RuntimeEnv
 * choosing the more button and background. Click listeners are reset on each bind; taps send a
 * Tracker event, pass an ActivityRoleChecker check for report taps, and open jump URLs through
 * Router.
 */
package com.sankuai.erp.mstore.home.binder

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.erp.mstore.ActivityRoleChecker
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.ResourceUtils
import com.sankuai.erp.mstore.business.base.BaseView
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.home.bean.TradeBlockData
import com.sankuai.erp.mstore.home.bean.UIAuditState
import com.sankuai.erp.mstore.router.Router
import com.sankuai.mstore.widget.multitype.ItemViewBinder
import kotlinx.android.synthetic.main.mstore_layout_main_trade_block.view.*

/**
 * 经营数据模块 ViewDelegate
 */
class TradeReportViewDelegate : ItemViewBinder<TradeBlockData, TradeReportViewDelegate.ViewHolder>() {

    // Caches no child views; every view is reached through the synthetic accessors on itemView,
    // which resolve against the inflated layout.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView adds the item view itself; parent only
         * supplies the layout params.
         */
        val view = inflater.inflate(R.layout.mstore_layout_main_trade_block, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TradeBlockData) {
        refreshAuditStateBar(holder.itemView, item.uiAuditState)
        refreshReportBlock(holder.itemView, item)
    }

    /**
     * 刷新财务报表 block
     */
    private fun refreshReportBlock(view: View, data: TradeBlockData) {
        // tradeInfo may be null, so every use below goes through a safe call or a null check
        // first.
        val tradeInfo = data.tradeInfo

        // A logged-in session shows the more button and the main background; otherwise the button
        // is removed from layout and the visitor background is used.
        if (RuntimeEnv.getInstance().isLogicLoginSuccess()) {
            view.report_more_btn.visibility = View.VISIBLE
            view.tradeRoot.setBackgroundColor(ResourceUtils.getColor(R.color.mstore_main_bg_color))
        } else {
            view.report_more_btn.visibility = View.GONE
            view.tradeRoot.setBackgroundColor(ResourceUtils.getColor(R.color.mstore_main_bg_visitor_color))
        }

        // This event is sent on bind, not on a tap, and fires each time the item is bound. A
        // logged-out user sends one code and a logged-in visitor another; a logged-in non-visitor
        // sends nothing.
        if (!RuntimeEnv.getInstance().isLogicLoginSuccess()) {
            Tracker.trackModelClick(
                "b_eco_kftpo2d3_mc",
                "c_eco_jrsiz0ex"
            )
        } else if (RuntimeEnv.getInstance().isVisitor) {
            Tracker.trackModelClick(
                "b_eco_kc2k3il1_mc",
                "c_eco_jrsiz0ex"
            )
        }


        // Tips are hidden when settlement data or its title is missing.
        if (tradeInfo?.settlement != null) {
            if (!TextUtils.isEmpty(tradeInfo.settlement!!.title)) {
                view.reportTips.visibility = View.VISIBLE
                view.reportTips.text = tradeInfo.settlement!!.title
            } else {
                view.reportTips.visibility = View.GONE
            }
        } else {
            view.reportTips.visibility = View.GONE
        }

        if (tradeInfo?.todayReceived != null) {
            // The size is chosen from the received amount's length and applied before the texts
            // are set.
            adaptTextSize(view, tradeInfo.todayReceived!!.content)
            view.reportDailyIncomeTitle.text = tradeInfo.todayReceived!!.title
            view.reportDailyIncomeMoney.text = tradeInfo.todayReceived!!.content
        }

        if (tradeInfo?.todayOrder != null) {
            view.reportDailyOrderTitle.text = tradeInfo.todayOrder!!.title
            view.reportDailyOrderCount.text = tradeInfo.todayOrder!!.content
        }


        // Each bind replaces the listener, so the captured tradeInfo is always that of the item
        // currently bound to this view.
        view.reportBlock.setOnClickListener {
            // The view's context must implement BaseView or this cast throws.
            val hostView = view.context as BaseView
            // The tap is tracked before the role check, so an event is recorded even when
            // checkNeedJump returns false and nothing opens.
            Tracker.trackModelClick("b_eco_m5nmco89_mc", "c_eco_jrsiz0ex")

            if (!ActivityRoleChecker.checkNeedJump(hostView)) return@setOnClickListener

            // With no received data or no jumpUrl, the tap only records the event.
            tradeInfo?.todayReceived?.jumpUrl?.let {
                Router.open(view.context, it)
            }
        }

        // Follows the same order as the report tap: track, check the role, then open the
        // settlement jumpUrl if one exists.
        view.reportTipsRoot.setOnClickListener {
            Tracker.trackModelClick("b_eco_uzdnp8qb_mc", "c_eco_jrsiz0ex")

            if (!ActivityRoleChecker.checkNeedJump(view.context as BaseView)) return@setOnClickListener

            tradeInfo?.settlement?.jumpUrl?.let {
                Router.open(view.context, it)
            }
        }
    }

    /**
     * 按今日收款内容的长度适配收款金额和订单数的文字大小
     */
    private fun adaptTextSize(view: View, content: String?) {
        // A null content leaves the text sizes at whatever they were before.
        if (content != null) {
            // Both texts get the same size so they stay matched, e.g. "12,345.67" has 9 characters
            // and gives 28; 10 or more gives 24, 8 gives 30, and fewer than 8 gives 32.
            if (content.length >= 10) {
                view.reportDailyIncomeMoney.textSize = 32f - 8
                view.reportDailyOrderCount.textSize = 32f - 8
            } else if (content.length >= 9) {
                view.reportDailyIncomeMoney.textSize = 32f - 4
                view.reportDailyOrderCount.textSize = 32f - 4
            } else if (content.length >= 8) {
                view.reportDailyIncomeMoney.textSize = 32f - 2
                view.reportDailyOrderCount.textSize = 32f - 2
            } else {
                view.reportDailyIncomeMoney.textSize = 32f
                view.reportDailyOrderCount.textSize = 32f
            }
        }
    }


    /**
     * refresh audit state bar
     */
    private fun refreshAuditStateBar(view: View, auditState: UIAuditState?) {

        // Without a bar, the report block's top margin is 0 so it sits at the top of the item.
        if (auditState == null) {
            view.auditStateBlock.visibility = View.GONE
            setReportBlockTopMargin(view, 0)
            return
        } else if (auditState.status == 7) {
            // 状态为 7 时不展示审核状态栏
            view.auditStateBlock.visibility = View.GONE
            setReportBlockTopMargin(view, 0)
            return
        }

        // A view event is tracked on each bind of a shown bar. Status 8, and any status outside 1
        // to 6, sends no view event.
        trackAuditStateBarView(auditState)

        view.auditStateBlock.visibility = View.VISIBLE
        // Pushes the report block down by px_37 while the bar is shown.
        setReportBlockTopMargin(view, ResourceUtils.getDimen(R.dimen.px_37))

        // Only status 8 sets the bar's own top margin to px_10; other statuses leave it unchanged.
        if (auditState.status == 8) {
            val params = (view.auditStateBlock.layoutParams as ViewGroup.MarginLayoutParams)
            params.topMargin = ResourceUtils.getDimen(R.dimen.px_10)
            view.auditStateBlock.layoutParams = params
        }

        // Statuses 8, 1 and 4 get the in-progress background with a grey arrow and black title.
        // Statuses 3 and 6 get the passed background, and 2 and 5 the fail background, both with a
        // white arrow and title. Any other status sets no style here.
        when (auditState.status) {
            8, 1, 4 -> {
                view.auditStateBlock.background =
                    ResourceUtils.getDrawable(R.drawable.mstore_main_shop_auditstate_ing_bg)
                view.auditStateBarArrow.background =
                    ResourceUtils.getDrawable(R.mipmap.mstore_arrow_grey)
                view.auditStateBarTitle.setTextColor(ResourceUtils.getColor(R.color.mstore_black))
            }
            3, 6 -> {
                view.auditStateBlock.background =
                    ResourceUtils.getDrawable(R.drawable.mstore_main_shop_auditstate_passed_bg)
                view.auditStateBarArrow.background =
                    ResourceUtils.getDrawable(R.mipmap.mstore_arrow_white)
                view.auditStateBarTitle.setTextColor(ResourceUtils.getColor(R.color.mstore_white))
            }
            2, 5 -> {
                view.auditStateBlock.background =
                    ResourceUtils.getDrawable(R.drawable.mstore_main_shop_auditstate_fail_bg)
                view.auditStateBarArrow.background =
                    ResourceUtils.getDrawable(R.mipmap.mstore_arrow_white)
                view.auditStateBarTitle.setTextColor(ResourceUtils.getColor(R.color.mstore_white))
            }
        }

        view.auditStateBarTitle.text = auditState.title

        view.auditStateBlock.setOnClickListener {
            // The auditState param is added only for a logged-in session; otherwise jumpUrl opens
            // with an empty map. A linked map keeps insertion order.
            val params = linkedMapOf<String, String>()
            if (RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                params["auditState"] = RuntimeEnv.MerchantInfo.auditState.toString()
            }
            // Unlike the report taps, this tap has no role check and always calls Router after
            // tracking.
            trackAuditStateBarClick(auditState)
            Router.openWithParams(view.context, auditState.jumpUrl, params)
        }
    }

    private fun trackAuditStateBarClick(auditState: UIAuditState) {
        // Covers statuses 1 to 6 and 8 with one click event each; any other status sends nothing.
        when (auditState.status) {
            8 -> {
                Tracker.trackModelClick("b_eco_maj4kybv_mc", "c_eco_jrsiz0ex")
            }
            1 -> {
                Tracker.trackModelClick("b_eco_jz4rtzzl_mc", "c_eco_jrsiz0ex")
            }
            2 -> {
                Tracker.trackModelClick("b_eco_rkwd5hf9_mc", "c_eco_jrsiz0ex")
            }
            3 -> {
                Tracker.trackModelClick("b_eco_opou4uq9_mc", "c_eco_jrsiz0ex")
            }
            4 -> {
                Tracker.trackModelClick("b_eco_wrcykdzt_mc", "c_eco_jrsiz0ex")
            }
            5 -> {
                Tracker.trackModelClick("b_eco_8gv3jh30_mc", "c_eco_jrsiz0ex")
            }
            6 -> {
                Tracker.trackModelClick("b_eco_j3x2sxgz_mc", "c_eco_jrsiz0ex")
            }
        }
    }

    private fun trackAuditStateBarView(auditState: UIAuditState) {
        // Uses the same codes as the click events but with a view suffix, and has no case for 8.
        when (auditState.status) {
            1 -> {
                Tracker.trackModelView("b_eco_jz4rtzzl_mv", "c_eco_jrsiz0ex")
            }
            2 -> {
                Tracker.trackModelView("b_eco_rkwd5hf9_mv", "c_eco_jrsiz0ex")
            }
            3 -> {
                Tracker.trackModelView("b_eco_opou4uq9_mv", "c_eco_jrsiz0ex")
            }
            4 -> {
                Tracker.trackModelView("b_eco_wrcykdzt_mv", "c_eco_jrsiz0ex")
            }
            5 -> {
                Tracker.trackModelView("b_eco_8gv3jh30_mv", "c_eco_jrsiz0ex")
            }
            6 -> {
                Tracker.trackModelView("b_eco_j3x2sxgz_mv", "c_eco_jrsiz0ex")
            }
        }
    }


    private fun setReportBlockTopMargin(view: View, topMargin: Int) {
        // The cast requires the parent to give reportBlock MarginLayoutParams. Reassigning the
        // params makes the view request a new layout with the new margin.
        val params = (view.reportBlock.layoutParams as ViewGroup.MarginLayoutParams)
        params.topMargin = topMargin
        view.reportBlock.layoutParams = params
    }

}
