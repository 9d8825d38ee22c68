package com.sankuai.erp.mstore.home.mine.more.cancel_account

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel

/**
 * 注销帐号说明，确认后进入身份验证
 */
class CancelAccountSureFragment : BaseTitleBarFragment<StateViewModel>() {

    companion object {
        fun newInstance() = CancelAccountSureFragment()
    }

    private var sureClickListener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        sureClickListener = listener
    }

    override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_cancel_account_sure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("注销帐号")
        view.findViewById<View>(R.id.cancel_account_sure)?.setOnClickListener { v ->
            sureClickListener?.onClick(v)
        }
    }
}
