package com.sankuai.erp.mstore.business.utils

import android.content.Context
import android.content.SharedPreferences
import com.sankuai.erp.mstore.base.utils.AppUtils

/**
 * 本地存储工具：默认文件存放全局数据，按名称（如 poiId）分文件存放门店数据
 */
object SpUtils {

    private const val DEFAULT_NAME = "erp_mstore_sp"

    @JvmStatic
    @JvmOverloads
    fun getSharedPreferences(name: String? = null): SharedPreferences {
        val fileName = if (name == null) DEFAULT_NAME else "${DEFAULT_NAME}_$name"
        return AppUtils.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean =
            getSharedPreferences().getBoolean(key, defValue)

    /**
     * @param sync true 时同步写入磁盘
     */
    @JvmStatic
    @JvmOverloads
    fun putBoolean(key: String, value: Boolean, sync: Boolean = false) {
        val editor = getSharedPreferences().edit().putBoolean(key, value)
        if (sync) editor.commit() else editor.apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String =
            getSharedPreferences().getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String) {
        getSharedPreferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getFlag(key: String): Boolean = getBoolean(key, false)
}
