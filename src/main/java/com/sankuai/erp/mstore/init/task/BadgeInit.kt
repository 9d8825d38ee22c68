/*
 * Registers the app with the badge library during startup. execute hands BadgeManager an anonymous
 * BadgeInfoProvider whose getters read account, device, config and location data from RuntimeEnv,
 * LocalDataManager and PushClient. They read these each time the library calls them, so later
 * logins or config changes are seen without re-running the task. The provider's
 * customized-provider list holds one MerchantInfo, which adds merchant and environment fields
 * under the "MerchantInfo" category. When the launcher passes a null application, nothing is
 * registered.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.android.common.badge.BadgeInfoProvider
import com.meituan.android.common.badge.BadgeManager
import com.meituan.android.common.badge.CustomizedProvider
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.location.LocalDataManager
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2
import com.sankuai.ng.common.push.PushClient

class BadgeInit(id: String) : AuroraAsyncTask(id) {
    companion object {
        const val TAG = "Badge"
    }

    /**
     * Returns the superclass default unchanged.
     */
    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "BadgeInit")
        // With a null application the task only logs and returns, without calling
        // BadgeManager.init.
        if (application != null) {
            BadgeManager.init(application, object : BadgeInfoProvider {
                /**
                 * 返回当前账号唯一id
                 */
                override fun getUserId(): String? {
                    return RuntimeEnv.PassportProvider.getAccountId()
                }

                /**
                 * 返回当前应用名称
                 */
                override fun getAppName(): String? {
                    return AppUtils.getAppName().toString()
                }

                /**
                 * 获取设备uuid
                 */
                override fun getUuid(): String? {
                    return RuntimeEnv.getConfig().deviceUuid
                }

                /**
                 * 自定义参数提供者
                 */
                override fun getCustomizedProviders(): MutableList<CustomizedProvider>? {
                    // A new list holding one fresh MerchantInfo is built on every call.
                    return mutableListOf(MerchantInfo())
                }

                /**
                 * 获取设备标识
                 */
                override fun getDeviceId(): String {
                    // Same value as getUuid: both read deviceUuid from the runtime config.
                    return RuntimeEnv.getConfig().deviceUuid
                }

                /**
                 * 获取城市id
                 */
                override fun getCityId(): String? {
                    // Reads through LocalDataManager using the non-null application captured from
                    // execute, and turns cityId into text with toString.
                    return LocalDataManager.getInstance(application).cityId.toString()
                }

                /**
                 * 获取手机账户信息
                 */
                override fun getPhone(): String? {
                    return RuntimeEnv.PassportProvider.accountPhone
                }

                /**
                 * 获取用登录用户名
                 */
                override fun getUserName(): String? {
                    return RuntimeEnv.PassportProvider.account
                }

                /**
                 * 获取渠道信息
                 */
                override fun getChannel(): String? {
                    return RuntimeEnv.getConfig().channel
                }

                /**
                 * 获取devicetoken
                 */
                override fun getDeviceToken(): String? {
                    // The device token given to the badge library is the push client's tunnelId.
                    return PushClient.getInstance().tunnelId
                }

                /**
                 * 获取apk hash
                 */
                override fun getApkHash(): String? {
                    return RuntimeEnv.getConfig().apkHash
                }

                // Business type and token are not supplied; both getters always return null.
                override fun getBusinessType(): String? {
                    return null
                }

                override fun getBusinessToken(): String? {
                    return null
                }
            }, null)
        }
    }

    /**
     * Declared inner, so each instance keeps a reference to its BadgeInit, though none of its code
     * reads the outer instance.
     */
    inner class MerchantInfo : CustomizedProvider {
        override fun category(): String {
            return "MerchantInfo"
        }

        /**
         * Builds a new seven-entry map on every call from current RuntimeEnv values. The two
         * Boolean flags become the strings "true" or "false", so a release build gives isRelease =
         * "true".
         */
        override fun urgentInfo(): MutableMap<String, String> {
            return mutableMapOf(
                Pair("merchantNo", RuntimeEnv.MerchantInfo.merchantNo),
                Pair("tenantId", RuntimeEnv.MerchantInfo.tenantId),
                Pair("poiId", RuntimeEnv.MerchantInfo.poiId),
                Pair("accountId", RuntimeEnv.PassportProvider.getAccountId()),
                Pair("loginToken", RuntimeEnv.getConfig().loginToken),
                Pair("isRelease", RuntimeEnv.getConfig().isRelease.toString()),
                Pair("isOnlineEnv", RuntimeEnv.getConfig().isOnlineEnv.toString())
            )
        }

        /**
         * A new empty map is returned each call, so this category adds nothing here.
         */
        override fun normalInfo(): MutableMap<String, String> {
            return mutableMapOf()
        }
    }
}
