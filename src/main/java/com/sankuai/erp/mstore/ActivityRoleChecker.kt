/*
 * Gates an action on the session state: checkNeedJump returns true only when the user is logically
 * logged in, is not a visitor and, if requested, has an audit state of at least 7. Otherwise it
 * either sends the user to login or shows a confirm dialog whose button opens the signup form, and
 * returns false so the caller stops.
 */
package com.sankuai.erp.mstore

import android.app.Dialog
import com.sankuai.erp.mstore.business.base.BaseView
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.router.RouteTable
import com.sankuai.mstore.widget.dialog.OnDialogClickListener

object ActivityRoleChecker {

    /**
     * Lets Java callers omit needWechatRealnamed, which then defaults to false.
     */
    @JvmOverloads
    fun checkNeedJump(hostView: BaseView, needWechatRealnamed: Boolean = false): Boolean {
        if (!RuntimeEnv.getInstance().isLogicLoginSuccess()) {
            // 如果登录标志位为false，则无论如何都需要做登录
            JumpCenter.toLogin(hostView.hostActivity)
            return false
        }

        if (RuntimeEnv.getInstance().isVisitor) {
            hostView.showConfirmDialog("请先开通服务", "我知道了", object : OnDialogClickListener {
                override fun onDialogClick(dialog: Dialog) {
                    val params = linkedMapOf<String, String>()
                    // Login is checked again at click time, so auditState is only sent while still
                    // logged in; otherwise the form opens with empty params.
                    if (RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                        params["auditState"] = RuntimeEnv.MerchantInfo.auditState.toString()
                    }
                    BizRouter.openPathWithParams(hostView.getContext(), RouteTable.SIGNUP_FORM_PATH, params)
                    dialog.dismiss()
                }
            })
            return false
        }

        // Only checked when the caller passes true; for example, audit state 6 shows the
        // authorization dialog, while 7 passes.
        if (needWechatRealnamed && RuntimeEnv.MerchantInfo.auditState < 7) {
            hostView.showConfirmDialog("请先完成微信授权", "我知道了", object : OnDialogClickListener {
                override fun onDialogClick(dialog: Dialog) {
                    val params = linkedMapOf<String, String>()
                    if (RuntimeEnv.getInstance().isLogicLoginSuccess()) {
                        params["auditState"] = RuntimeEnv.MerchantInfo.auditState.toString()
                    }
                    BizRouter.openPathWithParams(hostView.getContext(), RouteTable.SIGNUP_FORM_PATH, params)
                    dialog.dismiss()
                }
            })
            return false
        }
        return true
    }
}
