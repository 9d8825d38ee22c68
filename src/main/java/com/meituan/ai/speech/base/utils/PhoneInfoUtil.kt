/*
 * Gathers device, telephony, screen, build and package details from an Android Context, each
 * computed once on first read through a lazy property and cached. Telephony values are read
 * through one shared, lazily obtained TelephonyManager, and their reads fall back to "none" when
 * they throw, so a missing permission leaves that placeholder instead of failing the caller.
 * toJson reads eight of the values, which triggers their initialization, copies them into a
 * PhoneInfoModel and serializes it with Gson.
 */
package com.meituan.ai.speech.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.support.annotation.Keep
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.google.gson.Gson

/**
 * 获取终端信息相关工具类
 */
@SuppressLint("MissingPermission")
@Keep
class PhoneInfoUtil(val context: Context) {

    /**
     * 本机号码
     */
    val phoneNumber: String by lazy {
        // The lazy caches whatever the first read produced, so a "none" from a thrown exception is
        // kept and the read is never retried.
        var value = "none"
        try {
            value = manager.line1Number
        } catch (e: Exception) {
        }
        value
    }

    /**
     * 网络
     */
    val networkInfo: String by lazy {
        var value = "none"
        try {
            // All four fields are read inside one try, so a failure on any of them discards the
            // whole string and leaves "none".
            value = "NetworkCountryIso=" + manager.networkCountryIso + "   NetworkOperator=" +
                    manager.networkOperator + "  NetworkOperatorName=" + manager.networkOperatorName +
                    "   NetworkType=" + manager.networkType
        } catch (e: Exception) {
        }
        value
    }

    /**
     * 手机类型
     */
    val phoneType: Any by lazy {
        // Typed Any so the Int phone type and the String fallback can share one variable; toJson
        // turns either into a String with toString.
        var value: Any = "none"
        try {
            value = manager.phoneType
        } catch (e: Exception) {
        }
        value
    }

    /**
     * SIM卡
     */
    val simInfo: String by lazy {
        var value = "none"
        try {
            value = "SimCountryIso=" + manager.simCountryIso + "   SimOperator=" +
                    manager.simOperator + "   SimOperatorName=" + manager.simOperatorName +
                    "   SimSerialNumber=" + manager.simSerialNumber + "   SimState=" +
                    manager.simState
        } catch (e: Exception) {
        }
        value
    }

    /**
     * 应用名称
     */
    val appName by lazy {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // The label is looked up by resource id in the app's own resources, so a hard-coded label
        // string would not be returned here.
        context.resources.getString(packageInfo.applicationInfo!!.labelRes)
    }

    /**
     * 手机分辨率 px
     */
    val metrics: IntArray by lazy {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val point = Point()
        // getSize writes width into x and height into y in pixels, giving an array such as [1080,
        // 1920].
        defaultDisplay.getSize(point)
        intArrayOf(point.x, point.y)
    }

    /**
     * 手机产品信息
     */
    val productInfo: String by lazy {
        var value = "none"
        try {
            value = "Brand=" + Build.BRAND + "   BOARD=" + Build.BOARD + "   MANUFACTURER=" +
                    Build.MANUFACTURER + "   PRODUCT=" + Build.PRODUCT
        } catch (ignore: Exception) {
        }
        value
    }

    /**
     * 操作系统信息
     */
    val osInfo: String by lazy {
        var value = "none"
        try {
            value = "Model=" + Build.MODEL + "   Version=" + Build.VERSION.RELEASE
        } catch (ignore: Exception) {
        }
        value
    }

    /**
     * 获取apk版本名
     *
     */
    val apkVersionName: String by lazy {
        // Stays empty when the package lookup fails or versionName is null.
        var name = ""
        try {
            val pkgName = context.packageName
            name = context.packageManager.getPackageInfo(pkgName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        name
    }

    /**
     * 获取apk版本号
     *
     */
    val apkVersionCode: Int by lazy {
        // -1 marks a failed package lookup.
        var code = -1
        try {
            val pkgName = context.packageName
            code = context.packageManager.getPackageInfo(pkgName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            code = -1
        }
        code
    }

    /**
     * Created on first use by any telephony property and then reused by all of them.
     */
    private val manager: TelephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    @Keep
    fun toJson(): String {
        val model = PhoneInfoModel()
        model.apply {
            // The code is stored as text, so a failed lookup appears as "-1".
            apkVersionCode = this@PhoneInfoUtil.apkVersionCode.toString()
            metrics = this@PhoneInfoUtil.metrics
            networkInfo = this@PhoneInfoUtil.networkInfo
            osInfo = this@PhoneInfoUtil.osInfo
            phoneNumber = this@PhoneInfoUtil.phoneNumber
            phoneType = this@PhoneInfoUtil.phoneType.toString()
            productInfo = this@PhoneInfoUtil.productInfo
            simInfo = this@PhoneInfoUtil.simInfo
        }
        return Gson().toJson(model, PhoneInfoModel::class.java)
    }
}
