package com.sankuai.erp.mstore.business.utils

/**
 * 数值类型的本地存储，存放在 SpUtils 的默认文件里
 */
object PreferenceUtils {

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = SpUtils.getSharedPreferences().getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        SpUtils.getSharedPreferences().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = SpUtils.getSharedPreferences().getLong(key, defValue)

    @JvmStatic
    fun putLong(key: String, value: Long) {
        SpUtils.getSharedPreferences().edit().putLong(key, value).apply()
    }
}
