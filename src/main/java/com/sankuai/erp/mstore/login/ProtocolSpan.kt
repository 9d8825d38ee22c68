package com.sankuai.erp.mstore.login

import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult

/**
 * 登录页动态协议中单个协议标题的链接，点击打开该协议页面
 */
class ProtocolSpan(
        private val item: QueryAgreementsResult.QueryAgreementsResultMap,
        private val context: Context,
        private val list: List<QueryAgreementsResult.QueryAgreementsResultMap>,
        private val text: String,
        private val span: SpannableString
) : ClickableSpan() {

    override fun onClick(widget: View) {
        item.url?.let { BizRouter.openUrl(context, it) }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = context.resources.getColor(R.color.epassport_theme_color)
        ds.isUnderlineText = false
    }
}
