/*
 * Caches a OneId string: init stores any locally saved id and also requests one through sCallback,
 * which overwrites the cache when it fires. getUUID returns the cached value and repeats the
 * request while it is empty, so it can return an empty string.
 */
package com.sankuai.erp.mstore.business.runtime

import android.app.Application
import com.meituan.android.common.unionid.oneid.OneIdHandler
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.ng.common.log.Log2

object UUIDGetter {
    private val sCallback = IOneIdCallback {
        // A null id becomes empty, which getUUID treats as missing.
        oneId = it ?: ""
        Log2.debug("UUIDGetter", "IOneIdCallback : oneId = $oneId")
    }

    /**
     * Defaults to the AppUtils context so getUUID works before init; init replaces it.
     */
    private var app: Application = AppUtils.getApplicationContext()
    private var oneId = ""

    @JvmStatic
    fun init(application: Application) {
        Log2.debug("UUIDGetter", "init")
        app = application
        val oneIdHandler = OneIdHandler.getInstance(app)
        oneIdHandler.init()
        oneIdHandler.getOneId(sCallback)
        oneId = oneIdHandler.oneIdFromLocal ?: ""
        Log2.debug("UUIDGetter", "oneIdFromLocal : oneId = $oneId")
    }

    @JvmStatic
    fun getUUID(): String {
        if (oneId.isEmpty()) {
            Log2.debug("UUIDGetter", "UUID为空，正在重试")
            OneIdHandler.getInstance(app).getOneId(sCallback)
        }
        return oneId
    }
}
