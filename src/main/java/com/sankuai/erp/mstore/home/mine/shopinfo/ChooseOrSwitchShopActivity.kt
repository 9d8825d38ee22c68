package com.sankuai.erp.mstore.home.mine.shopinfo

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class ChooseOrSwitchShopActivity : BaseActivity() {

    private lateinit var chooseOrSwitchShopFragment: ChooseOrSwitchShopFragment
    private lateinit var selectedType: ShopInfoAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_choose_or_switch_shop)
        initFragment()
    }

    private fun initFragment() {
        // The extra is compared by ShopInfoAction ordinal, so reordering that enum changes what
        // callers' values mean. A missing extra means SWITCH.
        val type = intent.getIntExtra("type", ShopInfoAction.SWITCH.ordinal)
        if (type == ShopInfoAction.CHOOSE.ordinal) {
            selectedType = ShopInfoAction.CHOOSE
        } else if (type == ShopInfoAction.SWITCH.ordinal) {
            selectedType = ShopInfoAction.SWITCH
        }
        chooseOrSwitchShopFragment = ChooseOrSwitchShopFragment.newInstance(selectedType)
        // The login token goes on only in CHOOSE mode. The fragment reads it from its arguments in
        // onViewCreated.
        if (selectedType == ShopInfoAction.CHOOSE && intent.hasExtra("token")) {
            val bundle = Bundle()
            bundle.putString(
                "token",
                intent.getStringExtra("token")
            )
            chooseOrSwitchShopFragment.arguments = bundle
        }
        chooseOrSwitchShopFragment.showIn(R.id.content, this)
    }

    override fun onBackPressed() {
        // A shop has to be chosen before leaving this screen
        if (selectedType == ShopInfoAction.CHOOSE) {
            return
        }
        super.onBackPressed()
    }
}
