/*
 * Shows the shop information screen: onCreate sets the layout, then initFragment places a new
 * ShopInfoFragment into the R.id.content container through showIn.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo

import android.os.Bundle
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity

class ShopInfoActivity : BaseActivity() {

    private lateinit var shopInfoFragment: ShopInfoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_shop_info)
        initFragment()
    }

    private fun initFragment(){
        shopInfoFragment = ShopInfoFragment.newInstance()
        shopInfoFragment.showIn(R.id.content, this)
    }

}
