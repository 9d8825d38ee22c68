package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.epassport.base.AppEnvironment
import com.meituan.epassport.base.EPassport
import com.meituan.epassport.manage.ManageNavigator
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2
import java.util.Locale
import java.util.TimeZone

/**
 * Startup task that initialises the account SDK (EPassport) with the app's environment, so its
 * login, token and account calls have a session, and registers the account-management screens
 * (ManageNavigator); when the Application is null it does nothing.
 */
class EPassportInit(id: String) : AuroraAsyncTask(id) {

    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "EPassportInit")
        if (application == null) {
            return
        }
        ManageNavigator.init()
        val config = RuntimeEnv.getConfig()
        EPassport.setTestMode(!config.isRelease)
        EPassport.setAppKey(config.epAppKey)
        EPassport.setEnvironment(config.env)
        EPassport.init(application, object : AppEnvironment {
            override fun getAccessToken(): String? = null

            override fun getUserId(): String? = null

            override fun getMobile(): String? = null

            override fun getEmail(): String? = null

            override fun getRegion(): String? = null

            override fun getSceneCode(): Int = -1

            override fun getHostUrl(): String? = null

            override fun getH5Url(): String? = config.bizH5Host

            override fun getPlatform(): Int = -1

            override fun getDeviceId(): String = config.deviceUuid

            override fun isDebugMode(): Boolean = !config.isRelease

            override fun getChannel(): String = config.channel

            override fun getLanguage(): String = Locale.getDefault().toLanguageTag()

            override fun getLocale(): String = Locale.getDefault().toString()

            override fun getTimeZone(): String = TimeZone.getDefault().id

            override fun getSourceId(): String? = null

            override fun getAppKey(): String? = config.epAppKey

            override fun getAppVersion(): String = config.versionName
        })
    }
}
