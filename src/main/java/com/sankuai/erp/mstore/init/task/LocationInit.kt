/*
 * Startup task that prepares location when the application object is present: it initializes the
 * location manager with an auth key, starts a location request handled by a shared callback, and
 * tags the location utilities with channel, device uuid and user id.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.android.common.locate.MtLocation
import com.meituan.android.common.locate.util.LocationUtils
import com.sankuai.erp.mstore.business.location.LocationManager2
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2

/**
 * 定位
 */
class LocationInit(id: String) : AuroraAsyncTask(id) {

    companion object {
        const val LOCATION_AUTH_KEY = "YOUR_LOCATION_AUTH_KEY"
    }

    override fun beforeTaskNames() = super.beforeTaskNames()

    override fun isAnchors() = true

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "LocationInit")
        application?.let {
            LocationManager2.getInstance().init(it, LOCATION_AUTH_KEY)
            LocationManager2.getInstance().getLocationAnyWay(30000, true, LocationResultCallback.instance)
            LocationUtils.setChannel(LocationUtils.Channel.MEITUAN)
            LocationUtils.setUuid(RuntimeEnv.getInstance().deviceUuid)
            // The user id is the account's bizAcctId as text only when the logic login has
            // succeeded; before that, or after a failed login, "-1" is sent.
            LocationUtils.setUserid(if (RuntimeEnv.getInstance().isLogicLoginSuccess()) RuntimeEnv.PassportProvider.getUser().bizAcctId.toString() else "-1")
        }
    }

    private class LocationResultCallback private constructor() : com.sankuai.erp.mstore.business.location.LocationCallback {

        companion object {
            val instance = LocationResultCallback()
        }

        /**
         * Only a null result is handled, by logging an error; a non-null location is accepted
         * without further work here.
         */
        override fun onResult(location: MtLocation?) {
            if (location == null) {
                Log2.error("LocationInit", "method = \u3010initLocation\u3011，location == null")
                return
            }
        }
    }
}
