/*
 * Startup task that prepares the KNB web container. It gives ServiceLoader the application
 * context, then initializes KNBWebManager with the app's whitelist provider, default settings, JS
 * bridge performer, app name, CAT id and environment. It also turns on debug mode outside release
 * builds, lets WebView cookies be accepted, and registers two extra JavaScript handlers by name.
 * Everything after ServiceLoader.setContext is skipped when application is null.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import android.webkit.CookieManager
import com.dianping.titans.js.JsHandlerFactory
import com.meituan.android.aurora.AuroraAsyncTask
import com.sankuai.erp.mstore.business.knb.BossJsbPerformer
import com.sankuai.erp.mstore.business.knb.KnbEnvironment
import com.sankuai.erp.mstore.business.knb.KnbWhiteSetProvider
import com.sankuai.erp.mstore.business.knb.JsHandler.ChooseImageJsHandler
import com.sankuai.erp.mstore.business.knb.JsHandler.ScanQRCodeJsHandler
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.meituan.android.knb.KNBWebManager
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl
import com.sankuai.meituan.serviceloader.ServiceLoader
import com.sankuai.ng.common.log.Log2

class KnbInit(id: String) : AuroraAsyncTask(id) {
    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "KnbInit")
        // Runs before the null check, so ServiceLoader receives the context even when it is null.
        ServiceLoader.setContext(application)
        application?.let {
            KNBWebManager.init(it, KnbWhiteSetProvider(), DefaultSettingImpl(), BossJsbPerformer(), RuntimeEnv.APP_NAME, RuntimeEnv.CAT_ID, KnbEnvironment())
            KNBWebManager.enableDebugMode(!RuntimeEnv.getConfig().isRelease)
            // CookieManager is a process-wide singleton, so this setting covers every WebView in
            // the app.
            CookieManager.getInstance().setAcceptCookie(true)

            // knb scanQRCode
            JsHandlerFactory.registerJsHandler("scanQRCode", ScanQRCodeJsHandler::class.java)

            // knb chooseImage
            JsHandlerFactory.registerJsHandler(
                    "mstore.getCropImage",
                    "TVHTYc74v4CMjofwDi41jHquwPdA0LRSPZhcKFrFFcn59AkYzN4J9cREg/JLq3O3O5HxRjI2JQp74syJMR7USA==",
                    ChooseImageJsHandler::class.java
            )
        }
    }

    override fun isAnchors(): Boolean {
        return false
    }
}
