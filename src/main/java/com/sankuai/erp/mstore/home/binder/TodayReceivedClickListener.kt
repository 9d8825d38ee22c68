package com.sankuai.erp.mstore.home.binder

import android.view.View
import com.sankuai.erp.mstore.ActivityRoleChecker
import com.sankuai.erp.mstore.business.base.BaseView
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.home.dto.TradeInfo
import com.sankuai.erp.mstore.router.Router

internal class TodayReceivedClickListener(private val itemView: View, val delegate: TradeReportViewDelegate, val tradeInfo: TradeInfo?, private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        // The host context must implement BaseView, or this cast throws. The click is recorded
        // even if the login check then fails.
        val activity = itemView.context as BaseView
        Tracker.trackModelClick("b_eco_m5nmco89_mc", "c_eco_jrsiz0ex")
        if (ActivityRoleChecker.checkNeedJump(activity)) {
            // A missing tradeInfo, todayReceived or jumpUrl means nothing opens.
            tradeInfo?.todayReceived?.jumpUrl?.let {
                Router.open(itemView.context, it)
            }
        }
    }
}
