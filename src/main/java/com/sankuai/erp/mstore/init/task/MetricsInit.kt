/*
 * Startup task that sets up monitoring when the application is present: it registers an app
 * environment with MetricX, initializes the Babel logger with its own config, then calls
 * MetricsHelper.init. The nested classes are adapters whose getters read RuntimeEnv,
 * SDKProvider.MetricsConfig, PassportProvider and LocalDataManager on each call rather than
 * holding copies, so values such as the city id or user id follow later changes.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.location.LocalDataManager
import com.sankuai.erp.mstore.business.metrics.MetricsHelper
import com.sankuai.erp.mstore.business.provider.SDKProvider
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2
import com.meituan.android.common.babel.BabelLogger
import com.meituan.android.common.babel.BabelConfig
import com.meituan.android.common.metricx.MetricX
import com.meituan.android.common.sniffer.Sniffer
import com.meituan.android.common.sniffer.SnifferConfig

/**
 * 监控
 */
class MetricsInit(id:String):AuroraAsyncTask(id) {

    override fun beforeTaskNames() = super.beforeTaskNames()

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "MetricsInit")
        application?.let {
            // 初始化Metrics基础环境
            initEnvironment(it)
            // 初始化Babel(日志收集组件)
            initBabel(it)
            // Inside let the parameter is smart-cast to non-null, so passing application here
            // hands over the same object as it.
            MetricsHelper.init(application)
        }
    }

    private fun initEnvironment(application: Application) {
        MetricX.getInstance().setAppEnvironment(MetricsEnvironment(application))
    }

    private fun initBabel(application: Application) {
        BabelLogger.init(application, MetricsBabelConfig())
    }

    /**
     * Sniffer gets its own config object, which supplies user id, city id and apk hash from the
     * same sources as MetricsEnvironment.
     */
    private fun initSniffer(application: Application) {
        Sniffer.init(application, MetricsSnifferConfig(application))
    }

    class MetricsEnvironment(private val application: Application) : MetricX.AppEnvironment() {
        /**
         * The version name and code are RuntimeEnv's, the same values MetricsBabelConfig and the
         * request headers report.
         */
        override fun getAppVersion(): String = RuntimeEnv.getInstance().versionName
        override fun getVersionCode(): Long = RuntimeEnv.getInstance().versionCode.toLong()
        override fun getToken(): String = SDKProvider.MetricsConfig.getToken()
        override fun getApkHash(): String = RuntimeEnv.getInstance().apkHash
        override fun getChannel(): String = RuntimeEnv.getInstance().channel
        override fun getBuildVersion(): String = RuntimeEnv.getInstance().buildVersion
        override fun getAppName(): String = SDKProvider.MetricsConfig.getAppName()
        /**
         * City id is the raw Long from LocalDataManager here, while MetricsSnifferConfig hands the
         * same value over as a String.
         */
        override fun getCityId(): Long = LocalDataManager.getInstance(application).cityId
        /**
         * The user id comes from PassportProvider.accountId, unlike LocationInit, which reports
         * bizAcctId.
         */
        override fun getUserId(): String = RuntimeEnv.PassportProvider.accountId
        override fun getUuid(): String = RuntimeEnv.getInstance().deviceUuid
    }

    /**
     * Babel is given only version, token, apk hash, channel and uuid, each from the same source as
     * in MetricsEnvironment, so both components report identical values.
     */
    class MetricsBabelConfig : BabelConfig() {
        override fun getAppVersion(): String = RuntimeEnv.getInstance().versionName
        override fun getToken(): String = SDKProvider.MetricsConfig.getToken()
        override fun getApkHash(): String = RuntimeEnv.getInstance().apkHash
        override fun getChannel(): String = RuntimeEnv.getInstance().channel
        override fun getUuid(): String = RuntimeEnv.getInstance().deviceUuid
    }

    class MetricsSnifferConfig(private val application: Application) : SnifferConfig() {
        override fun getUserId(): String = RuntimeEnv.PassportProvider.accountId
        override fun getCityId(): String = LocalDataManager.getInstance(application).cityId.toString()
        override fun getApkHash(): String = RuntimeEnv.getInstance().apkHash
    }

}
