/*
 * Maps Android permission names to Chinese notices saying the feature is unavailable without that
 * permission; the companion lookup backs the toast shown by PermissionUtils.
 */
package com.sankuai.erp.mstore.business.utils

import android.Manifest

enum class PermissionTips(val permission: String, val tipString: String) {
    CAMERA(Manifest.permission.CAMERA, "未获取到相机权限，该功能暂时不可用"),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "未获取到存储权限，该功能暂时不可用"),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "未获取到麦克风权限，该功能暂时不可用");

    companion object {
        /**
         * Linear search by exact permission string; any permission not listed here, such as
         * location, gets the generic notice.
         */
        fun getTipStrByPermission(permission: String) = values().firstOrNull { it.permission == permission }
                ?.tipString ?: "未获取到对应权限，该功能暂时不可用"
    }
}
