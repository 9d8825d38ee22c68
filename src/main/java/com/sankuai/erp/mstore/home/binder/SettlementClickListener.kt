/*
 * Handles a tap on the settlement item: records a click event, then opens the settlement jump URL
 * only if ActivityRoleChecker.checkNeedJump accepts the host activity.
 */
package com.sankuai.erp.mstore.home.binder

import android.view.View
import com.sankuai.erp.mstore.ActivityRoleChecker
import com.sankuai.erp.mstore.business.base.BaseView
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.home.dto.TradeInfo
import com.sankuai.erp.mstore.router.Router

internal class SettlementClickListener(private val itemView: View, val delegate: TradeReportViewDelegate, val tradeInfo: TradeInfo?, private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        Tracker.trackModelClick("b_eco_uzdnp8qb_mc", "c_eco_jrsiz0ex")
        // The host context must implement BaseView, or this cast throws.
        val activity = itemView.context as BaseView
        if (ActivityRoleChecker.checkNeedJump(activity)) {
            // A null trade info, settlement or jump URL makes the tap do nothing beyond tracking.
            tradeInfo?.settlement?.jumpUrl?.let {
                Router.open(itemView.context, it)
            }
        }
    }
}
