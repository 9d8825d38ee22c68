/*
 * Holds app-wide runtime state as one lazily created instance: build and channel details, device
 * and network facts, environment flags and the login token, plus two nested objects that cache
 * account and merchant fields in memory and persist them through SpUtils. Each cached getter
 * returns the in-memory value when it is non-empty and otherwise reads the stored copy, while
 * setters update both. Most MerchantInfo values live in a preferences file chosen by poiId, so
 * poiId must be set before the other merchant fields are written and cleared only after them.
 * Login state combines the token with a stored flag that the token setter keeps, and clearUserData
 * resets token, account and merchant data together.
 */
package com.sankuai.erp.mstore.business.runtime

import android.os.Build
import android.support.annotation.Keep
import com.meituan.android.common.channel.ChannelUtils
import com.meituan.epassport.base.EPassport
import com.meituan.epassport.base.datastore.AccountStoreFacade
import com.meituan.epassport.base.datastore.User
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.sankuai.erp.mstore.base.threadpool.ThreadPools
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.base.utils.NetworkUtils
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.push.MStorePushManager
import com.sankuai.erp.mstore.business.utils.SpUtils

@Keep
class RuntimeEnv {

    companion object {
        @Volatile
        private var INSTANCE: RuntimeEnv? = null

        const val APP_NAME = "erp_mstore"

        const val BUSINESS_LINE = 800

        const val APP_CODE = 63

        const val BIZ_ID = "cs_report"

        const val CAT_ID = 375

        const val ENV_TEST = 1

        const val ENV_ST = 2

        const val ENV_BETA = 3

        const val ENV_RELEASE = 4

        const val ENV_DEV = 5

        @JvmStatic
        fun ins(): RuntimeEnv {
            // Double-checked locking: the unsynchronized read serves the common case, and the
            // second check inside the lock stops two threads from each creating an instance;
            // @Volatile makes the assignment visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: RuntimeEnv().also { INSTANCE = it }
            }
        }

        /**
         * Other names callers use for ins().
         */
        @JvmStatic
        fun getInstance(): RuntimeEnv = ins()

        @JvmStatic
        fun get(): RuntimeEnv = ins()

        @JvmStatic
        fun getConfig(): RuntimeEnv = ins()
    }

    val channel: String by lazy {
        // The channel falls back to the fixed default only when ChannelUtils returns null.
        ChannelUtils.getChannel(AppUtils.getApplication()) ?: "meituaninternaltest"
    }
    val buildVersion: String by lazy {
        ChannelUtils.getChannelInfo(AppUtils.getApplication(), "buildnum") ?: ""
    }
    val apkHash: String by lazy {
        ChannelUtils.getChannelInfo(AppUtils.getApplication(), "apkhash") ?: ""
    }
    /**
     * With the default channel this yields "meituaninternaltest_mstore".
     */
    val buildAppName: String by lazy {
        "${channel}_mstore"
    }
    /**
     * Evaluated once when the instance is constructed, unlike the lazy values above, so AppUtils
     * must already have its application when ins() is first called.
     */
    val appName = AppUtils.getAppName().toString()
    var currentPage: String = ""
    var host: String = ""
    var swimLane: String = ""
    var bizH5Host: String = ""
    var epAppKey: String? = null
    var env: Int = ENV_RELEASE
    /**
     * 获取登录token
     */
    var loginToken = ""
        get() = if (field.isNotEmpty()) field else EPassport.getAccessToken()
        set(value) {
            field = value
            // The persisted flag is true only for a non-empty token; isLogicLoginSuccess checks it
            // alongside the token.
            SpUtils.putBoolean("sp_logic_login_success", value.isNotEmpty())
        }
    val deviceUuid: String
        get() = UUIDGetter.getUUID()
    val model: String
        get() = Build.MODEL
    val osVersion: String
        get() = "${Build.VERSION.SDK_INT};${Build.VERSION.RELEASE}"
    val osType: String
        get() = "android"
    val versionCode: Int
        get() = 2004102
    val versionName: String
        get() = "2.4.102"
    val netEnv: String
        get() = NetworkUtils.getNetworkType().name
    val ipAddress: String
        get() = NetworkUtils.getIPAddress()
    var isRelease: Boolean = false
    var isOnlineEnv: Boolean = false
    /**
     * Has no backing field; every read and write goes straight to preferences.
     */
    var hasMultiMerchant: Boolean
        get() = SpUtils.getBoolean("sp_key_has_multimerchant", false)
        set(hasMultiMerchant) = SpUtils.putBoolean("sp_key_has_multimerchant", hasMultiMerchant)


    object PassportProvider : IPassport {

        // An empty field falls back to the stored value on each read but, unlike poiId, never
        // caches it back into the field.
        var accountPhone = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                return SpUtils.getString("sp_key_account_phone", "")
            }
            @Synchronized set(accountPhone) {
                field = accountPhone
                SpUtils.putString("sp_key_account_phone", accountPhone)
            }

        var account = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                return SpUtils.getString("sp_key_account", "")
            }
            @Synchronized set(account) {
                field = account
                SpUtils.putString("sp_key_account", account)
            }

        override fun getUser(): User {
            return EPassport.getCurrentUser()
        }

        override fun getTokenBaseModel(): TokenBaseModel = AccountStoreFacade.getTokenBaseModel()

        override fun getAccountId(): String {
            return getUser().bizAcctId.toString()
        }

        // Assigning "" through the setters also overwrites the stored copies before the account
        // store is cleared.
        override fun clearUser() {
            accountPhone = ""
            account = ""
            AccountStoreFacade.clearAccounts()
        }
    }

    object MerchantInfo {

        /**
         * 商户信息
         */

        var merchantNo = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                // Read from the preferences file selected by the current poiId, so changing the
                // poi changes which stored value appears.
                return SpUtils.getSharedPreferences(poiId).getString("sp_key_m_n", "") ?: ""
            }
            @Synchronized set(merchantNo) {
                field = merchantNo
                SpUtils.getSharedPreferences(poiId).edit().putString("sp_key_m_n", merchantNo).apply()
            }
        var poiId = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                // The stored value is cached into the field so later reads skip preferences.
                field = SpUtils.getSharedPreferences().getString("sp_key_last_choose_poi", "") ?: ""
                return field
            }
            @Synchronized set(poiId) {
                field = poiId
                // Written with commit, a synchronous write, whereas the per-poi fields use
                // asynchronous apply.
                SpUtils.getSharedPreferences().edit().putString("sp_key_last_choose_poi", poiId).commit()
            }
        var tenantId = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                return SpUtils.getSharedPreferences(poiId).getString("sp_key_te_id", "") ?: ""
            }
            @Synchronized set(tenantId) {
                field = tenantId
                SpUtils.getSharedPreferences(poiId).edit().putString("sp_key_te_id", tenantId).apply()
            }
        var shopName = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                return SpUtils.getSharedPreferences(poiId).getString("sp_key_sh_na", "") ?: ""
            }
            @Synchronized set(shopName) {
                field = shopName
                SpUtils.getSharedPreferences(poiId).edit().putString("sp_key_sh_na", shopName).apply()
            }
        var shopAddr = ""
            @Synchronized get() {
                if (field.isNotEmpty()) {
                    return field
                }
                return SpUtils.getSharedPreferences(poiId).getString("sp_key_sh_addr", "") ?: ""
            }
            @Synchronized set(shopAddr) {
                field = shopAddr
                SpUtils.getSharedPreferences(poiId).edit().putString("sp_key_sh_addr", shopAddr).apply()
            }
        /**
         * Has no in-memory copy and defaults to 0 when nothing is stored for the current poi.
         */
        var auditState: Int
            @Synchronized get() {
                return SpUtils.getSharedPreferences(poiId).getInt("sp_key_au_s", 0)
            }
            @Synchronized set(auditState) {
                SpUtils.getSharedPreferences(poiId).edit().putInt("sp_key_au_s", auditState).apply()
            }

        /**
         * 是否有商户信息
         *
         * @return true：有商户信息，反之无
         */
        fun hasMerchantInfo(): Boolean {
            // All three identifiers must be non-empty; any one missing counts as no merchant info.
            return merchantNo.isNotEmpty() && poiId.isNotEmpty() && tenantId.isNotEmpty()
        }

        fun updateCurrentMerchantInfo(poiInfo: PoiInfo) {
            // poiId is assigned first so that the following setters write into the new poi's
            // preferences file.
            poiId = poiInfo.poiId
            tenantId = poiInfo.tenantId
            merchantNo = poiInfo.merchantNo

            shopName = poiInfo.poiName ?: ""
            shopAddr = poiInfo.address ?: ""
            // Stopping the push service runs on a new pool thread so the caller is not blocked.
            ThreadPools.newNewThreadPool().execute({ MStorePushManager.INSTANCE.stopPushServiceSync() })
        }

        fun clearMerchantInfo() {
            shopName = ""
            shopAddr = ""
            auditState = 0
            merchantNo = ""
            tenantId = ""
            // The per-poi file is cleared while poiId still names it; resetting poiId first would
            // make this clear a different file.
            SpUtils.getSharedPreferences(poiId).edit().clear().commit()
            poiId = ""
        }
    }

    val isVisitor: Boolean
        get() = !isLogicLoginSuccess() || isLogicLoginSuccess() && MerchantInfo.auditState == 0

    fun isLogicLoginSuccess(): Boolean {
        // Both the token and the persisted flag are required; the flag is false after an empty
        // token was assigned.
        return this.loginToken.isNotEmpty() && SpUtils.getFlag("sp_logic_login_success")
    }


    fun clearUserData() {
        // Assigning "" also stores the login flag as false, so isLogicLoginSuccess turns false
        // even if EPassport still returns a token.
        loginToken = ""

        PassportProvider.clearUser()

        MerchantInfo.clearMerchantInfo()
    }
}
