/*
 * Runs app startup from ShellApplication's onCreateDelegate. baseInit always runs first and sets
 * up the runtime environment, logging, the Rx error handler and lifecycle callbacks, plus the UUID
 * getter once privacy is agreed. After that, the process either only initializes push, when
 * h.c(this) returns true, or runs the launch tasks and records an app-start event. initRuntimeEnv
 * must run before initLog, because initLog reads isRelease.
 */
package com.sankuai.erp.mstore

import com.dianping.base.push.pushservice.h
import com.meituan.android.singleton.AppContextHolder
import com.sankuai.erp.mstore.base.Constants
import com.sankuai.erp.mstore.base.delegate.ShellApplication
import com.sankuai.erp.mstore.base.log.LogcatLoggerFactory
import com.sankuai.erp.mstore.base.log.NetworkLoggerFactory
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.metrics.MetricsHelper
import com.sankuai.erp.mstore.business.push.MStorePushManager
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.runtime.UUIDGetter
import com.sankuai.erp.mstore.business.utils.SpUtils
import com.sankuai.erp.mstore.config.EnvConfig
import com.sankuai.erp.mstore.init.AppInitializer
import com.sankuai.ng.common.log.Log2
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

open class MStoreApplication : ShellApplication() {

    override fun onCreateDelegate() {
        baseInit()
        if (h.c(this)) {
            MStorePushManager.INSTANCE.init(this)
        } else {
            initLaunchTask()
            MetricsHelper.recordEvent("appOnCreate")
        }
    }

    override fun subDelegates(): Array<Class<Any>> {
        return emptyArray()
    }

    private fun baseInit() {
        AppUtils.init(this);
        AppContextHolder.setApplication(this);
        initRuntimeEnv()
        initLog()
        initErrorHandler()
        registerActivityLifecycleCallbacks(MStoreLifecycleCallbacks())
        // 同意才去初始化
        if (SpUtils.getBoolean(Constants.SP.KEY_PRIVACY_AGREED)) {
            // Skipped until the stored privacy-agreed flag is true, so no UUID work happens before
            // consent.
            UUIDGetter.init(AppUtils.getApplicationContext())
        }
    }

    private fun initRuntimeEnv() {
        RuntimeEnv.getInstance().isRelease = true
        // Index 2 and above counts as online; for example, index 1 gives isOnlineEnv false while
        // env still stores 1.
        RuntimeEnv.getInstance().isOnlineEnv = EnvConfig.getCurrentIndex() >= 2
        RuntimeEnv.getInstance().env = EnvConfig.getCurrentIndex()
        RuntimeEnv.getInstance().host = EnvConfig.getBossUrl()
        RuntimeEnv.getInstance().bizH5Host = EnvConfig.getMstoreUrl()
    }

    private fun initLog() {
        // isRelease is set to true in initRuntimeEnv, so the logcat factory is skipped here and
        // only the network logger is added.
        if (!RuntimeEnv.getInstance().isRelease) {
            Log2.addFactories(LogcatLoggerFactory())
        }
        Log2.addFactories(NetworkLoggerFactory())
    }

    private fun initErrorHandler() {
        // Rx errors that reach the global plugin handler are logged through Log2 by
        // RxErrorHandler.
        RxJavaPlugins.setErrorHandler(RxErrorHandler)
    }

    private object RxErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            handleError(t)
        }

        private fun handleError(e: Throwable?) {
            Log2.error("MStoreApplication", "RxJava Error Handler:", e)
        }
    }

    private fun initLaunchTask() {
        AppInitializer.prepare()
        AppInitializer.start()
    }
}
