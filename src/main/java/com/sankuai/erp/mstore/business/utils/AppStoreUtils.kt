package com.sankuai.erp.mstore.business.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sankuai.ng.common.log.Log2

/**
 * 打开应用市场的详情页
 */
object AppStoreUtils {

    @JvmStatic
    fun openAppStore(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log2.error("AppStoreUtils", "no app store", e)
        }
    }
}
