package com.sankuai.erp.mstore.home.mine.shopinfo

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class ChooseOrSwitchShopActivity : BaseActivity() {

    private lateinit var chooseOrSwitchShopFragment: ChooseOrSwitchShopFragment
    private lateinit var selectedType: Type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_choose_or_switch_shop)
        initFragment()
    }

    private fun initFragment() {
        // The extra is compared by Type ordinal, so reordering that enum changes what
        // callers' values mean. A missing extra means SWITCH.
        val type = intent.getIntExtra("type", Type.SWITCH.ordinal)
        if (type == Type.CHOOSE.ordinal) {
            selectedType = Type.CHOOSE
        } else if (type == Type.SWITCH.ordinal) {
            selectedType = Type.SWITCH
        }
        chooseOrSwitchShopFragment = ChooseOrSwitchShopFragment.newInstance(selectedType)
        // The login token goes on only in CHOOSE mode, beside the type in the fragment's
        // arguments. The fragment reads it from there in onViewCreated.
        if (selectedType == Type.CHOOSE && intent.hasExtra("token")) {
            chooseOrSwitchShopFragment.arguments!!.putString(
                "token",
                intent.getStringExtra("token")
            )
        }
        chooseOrSwitchShopFragment.showIn(R.id.content, this)
    }

    override fun onBackPressed() {
        // A shop has to be chosen before leaving this screen
        if (selectedType == Type.CHOOSE) {
            return
        }
        super.onBackPressed()
    }
}
