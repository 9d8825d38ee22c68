package com.sankuai.erp.mstore.home.mine

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.home.mine.shopinfo.ShopInfoActivity

/**
 * “我的”页：门店与帐号信息，进入门店信息、帐号设置和关于
 */
class MineFragment : BaseStateFragment<StateViewModel>() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun obtainViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onInitBusinessView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("我的")
        setLeftIconVisible(false)
        view.findViewById<View>(R.id.mine_shop_info)?.setOnClickListener {
            if (checkLogin()) startActivity(Intent(context, ShopInfoActivity::class.java))
        }
        view.findViewById<View>(R.id.mine_account)?.setOnClickListener {
            if (checkLogin()) startActivity(Intent(context, ModifyAccount::class.java))
        }
        view.findViewById<View>(R.id.mine_about)?.setOnClickListener {
            startActivity(Intent(context, About::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        refreshInfo()
    }

    private fun refreshInfo() {
        val view = view ?: return
        val loggedIn = RuntimeEnv.ins().isLogicLoginSuccess()
        view.findViewById<TextView>(R.id.mine_shop_name)?.text =
                if (loggedIn) RuntimeEnv.MerchantInfo.shopName else "登录/注册"
        view.findViewById<TextView>(R.id.mine_account_phone)?.text =
                if (loggedIn) RuntimeEnv.PassportProvider.accountPhone else ""
    }

    /**
     * 未登录时先去登录
     */
    private fun checkLogin(): Boolean {
        if (!RuntimeEnv.ins().isLogicLoginSuccess()) {
            context?.let { JumpCenter.toLogin(it) }
            return false
        }
        return true
    }
}
