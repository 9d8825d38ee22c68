/*
 * Shows the confirmation dialog that StarDialog opens after a successful submission. onCreate
 * inflates its data-binding layout and gives the layout a reference to this dialog, and the class
 * keeps no other state.
 */
package com.sankuai.erp.mstore.home.star

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.databinding.MstoreStarSuccessDialogBinding
import com.sankuai.mstore.widget.dialog.BaseDialog
import kotlin.jvm.JvmOverloads

/**
 * 评分成功对话框
 */
public class StarSuccessDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.BaseDialogTheme) : BaseDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: MstoreStarSuccessDialogBinding = MstoreStarSuccessDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.dialog = this
    }

}
