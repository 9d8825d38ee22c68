/*
 * Handles a tap on an audit-state item by notifying the report delegate, then opening the state's
 * jump URL with optional extras.
 */
package com.sankuai.erp.mstore.home.binder

import android.view.View
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.home.bean.UIAuditState
import com.sankuai.erp.mstore.router.Router

internal class AuditStateClickListener(private val itemView: View, private val delegate: TradeReportViewDelegate, private val state: UIAuditState, private val rootView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        val extras = mutableMapOf<String, String>()
        // Extras stay empty unless logical login succeeded; then they carry the current audit
        // state as text.
        if (RuntimeEnv.state.isLogicLoginSuccess) {
            extras["auditState"] = RuntimeEnv.RuntimeState.auditStateValue.currentAuditState().toString()
        }
        TradeReportViewDelegate.onAuditStateClicked(delegate, state)
        Router.open(itemView.context, state.jumpUrl, extras)

    }
}
