package com.sankuai.erp.mstore.home.dialog

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.home.bean.PopupData
import com.sankuai.erp.mstore.home.bean.ProtocolData
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.router.Router
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.mstore.widget.dialog.TextDialog

/**
 * 首页的弹窗：广告弹窗与协议更新弹窗
 */
object HomeDialogs {

    /**
     * 广告弹窗，点击与关闭会回执给服务端
     */
    fun showPopup(context: Context, data: PopupData) {
        AdPopupDialog.newAdBuilder()
                .withImageUrl(data.imageUrl)
                .withJumpUrl(data.jumpUrl)
                .withStatus(data.status)
                .setAdId(data.adId)
                .buildDialog(context)
                .show()
    }

    /**
     * 不回执的弹窗
     */
    fun showSecondPopup(context: Context, data: PopupData) {
        BasePopupDialog.newBuilder()
                .setImageUrl(data.imageUrl)
                .setJumpUrl(data.jumpUrl)
                .setStatus(data.status)
                .create(context)
                .show()
    }

    /**
     * 协议更新弹窗：协议标题可点击查看，同意后签署全部协议
     */
    fun showProtocol(context: Context, data: ProtocolData, listener: ProtocolDialogListener) {
        val agreements = data.map ?: emptyMap()
        val span = SpannableString(data.content)
        for (item in agreements.values) {
            val start = data.content.indexOf(item.title)
            if (item.title.isEmpty() || start == -1) {
                continue
            }
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    item.url?.let { Router.open(context, BizRouter.buildSchemeUrl(it)) }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = context.resources.getColor(R.color.mstore_main_bg_color)
                    ds.isUnderlineText = false
                }
            }, start, start + item.title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val signAgreements = agreements.map { SignAgreement.SignAgreementData(it.key.toInt(), it.value.id) }
        val dialog = TextDialog.builder()
                .setTitle("协议更新")
                .setMessage(span)
                .setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .setLinkMessage(true)
                .setCancelText("不同意")
                .setConfirmText("同意")
                .setCancelListener(object : OnDialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        listener.onProtocolRejected(dialog)
                    }
                })
                .setConfirmListener(object : OnDialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        listener.onProtocolAgreed(signAgreements, dialog)
                    }
                })
                .build(context)
        dialog.setCancelable(false)
        dialog.show()
    }

    interface ProtocolDialogListener {
        fun onProtocolRejected(dialog: Dialog)

        fun onProtocolAgreed(signAgreements: List<SignAgreement.SignAgreementData>, dialog: Dialog)
    }
}
