/*
 * Shows the shop-address editing screen and caps the address field at 20 characters;
 * setupListeners is called after the input is set up.
 */
package com.sankuai.erp.mstore.home.mine.shopinfo

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.base.net.ApiServiceManager

class ModifyShopAddress : AppCompatActivity() {

    private fun getMapApiService(): MapApiService = ApiServiceManager.getService(MapApiService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_modify_shop_address)
        initAddressInput()
        setupListeners()
    }

    private fun initAddressInput(){
        val addressInput = findViewById<com.sankuai.erp.mstore.customui.CustomFormEditText>(ResourceIds.ViewIds.input_shop_address)
        val editText = addressInput.editText
        // LengthFilter limits both typed and pasted text to 20 characters, and assigning the array
        // replaces any filters already on the field.
        editText.filters = arrayOf(InputFilter.LengthFilter(20))
    }

    private fun setupListeners(){
    }

}
