package com.sankuai.erp.mstore.home.mine.shopinfo

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.customui.CustomFormEditText

/**
 * 修改门店名称
 */
class ModifyShopName : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_modify_shop_name)
        // 门店名称最多 20 个字
        findViewById<CustomFormEditText>(R.id.input_shop_name)?.editText?.filters = arrayOf(InputFilter.LengthFilter(20))
    }
}
