package com.sankuai.erp.mstore.home.binder

import android.view.View
import com.sankuai.erp.mstore.LoginGuard
import com.sankuai.erp.mstore.business.base.HostView
import com.sankuai.erp.mstore.business.statistic.StatisticTracker
import com.sankuai.erp.mstore.home.dto.TradeInfo
import com.sankuai.erp.mstore.router.Router

internal class TodayReceivedClickListener(private val itemView: View, val delegate: TradeReportViewDelegate, val tradeInfo: TradeInfo?, private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        // The host context must implement HostView, or this cast throws. The click is recorded
        // even if the login check then fails.
        val activity = itemView.context as HostView
        StatisticTracker.trackClick("b_eco_m5nmco89_mc", "c_eco_jrsiz0ex")
        if (LoginGuard.checkLogin(activity)) {
            // A missing tradeInfo, todayReceived or jumpUrl means nothing opens.
            tradeInfo?.todayReceived?.jumpUrl?.let {
                Router.open(itemView.context, it)
            }
        }
    }
}
