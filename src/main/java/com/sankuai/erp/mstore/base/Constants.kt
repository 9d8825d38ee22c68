/*
 * Holds the string keys under which settings such as the privacy flag are stored and read through
 * SpUtils. The companion object is named SP, so keys can be written as Constants.SP.KEY_... or
 * Constants.KEY_.... Changing a value changes the stored key, so data already saved under the old
 * name is no longer found.
 */
package com.sankuai.erp.mstore.base

class Constants {

    companion object SP {
        const val KEY_PRIVACY_AGREED = "sp_key_privacy_a"
        // 第一次启动
        const val KEY_FIRST_LAUNCH = "sp_key_fir_lu"
        const val KEY_AUDIT_STATE = "sp_key_au_s"
        const val KEY_LAST_CHOOSE_POIID = "sp_key_last_choose_poi"
        const val KEY_POIID = "sp_key_pooid"
        const val KEY_MERCHANT_NO = "sp_key_m_n"
        const val KEY_TENANT_ID = "sp_key_te_id"
        const val KEY_SHOP_NAME = "sp_key_sh_na"
        const val KEY_SHOP_ADDRESS = "sp_key_sh_addr"
        const val KEY_ACCOUNT_PHONE = "sp_key_account_phone"
        const val KEY_ACCOUNT = "sp_key_account"
        const val KEY_HAS_MULTI_MERCHANT = "sp_key_has_multimerchant"
        const val KEY_LOGIC_LOGIN_SUCCESS = "sp_logic_login_success"
    }

}
