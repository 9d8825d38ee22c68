/*
 * Checks and requests Android runtime permissions, and treats every permission as granted below
 * API 23, where runtime permissions do not exist. The single-permission request path asks
 * PermissionTips for its toast text, while the array path first filters for permissions not yet
 * granted. A non-cancelable dialog can send the user to this app's system details settings page.
 * That page is opened with REQUEST_CODE_SETTING, so the activity's onActivityResult can recognise
 * the return.
 */
package com.sankuai.erp.mstore.business.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.meituan.epassport.base.utils.ToastUtils
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.erp.mstore.business.R
import com.sankuai.mstore.widget.dialog.TextDialog

class PermissionUtils {
    companion object {
        /**
         * Below API 23 it returns true without asking the system; otherwise it compares the
         * granted state against PERMISSION_GRANTED.
         */
        fun checkSelfPermission(context: Context, permission: String) =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    true
                } else ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * 检测是否存在权限，如果不存在则进行权限申请
         * android 6.0 以下返回true
         * @return 是否已经存在权限
         */
        fun checkAndRequestPermissions(activity: Activity, requestCode: Int, permission: String): Boolean {
            // Below API 23 the permission check is skipped entirely; otherwise the check uses the
            // application context rather than the activity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(activity.applicationContext, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                return true
            }
            // The toast appears only when the system reports that no rationale is needed. That
            // includes the very first request and the case where the user chose not to be asked
            // again. The request below runs either way.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ToastUtils.showToast(activity, PermissionTips.getTipStrByPermission(permission))
            }
            // The result arrives later in the activity's onRequestPermissionsResult with this
            // requestCode, so false means a request was made, not that it was denied.
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            return false
        }

        /**
         * 检测是否存在权限，如果不存在则进行权限申请
         * android 6.0 以下返回true
         * @return 是否已经存在权限
         */
        fun checkAndRequestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }
            // With [CAMERA, RECORD_AUDIO] and only CAMERA granted, this gives [RECORD_AUDIO].
            val pm = permissions.filter { !checkSelfPermission(activity.applicationContext, it) }
            if (pm.isNotEmpty()) {
                // Requests the whole input array, not only the filtered missing entries.
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
                return false
            }
            return true
        }

        private fun hasSelfPermission(context: Context?, permission: String?): Boolean {
            return try {
                // A null context or permission throws from !!, and the catch turns that, like any
                // other RuntimeException, into false.
                ActivityCompat.checkSelfPermission(context!!, permission!!) == PackageManager.PERMISSION_GRANTED
            } catch (e: RuntimeException) {
                false
            }
        }

        /**
         * True if any permission needs a rationale; the loop stops at the first hit, and an empty
         * array gives false.
         */
        private fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean {
            var shouldShow = false
            for (permission in permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShow = true
                    break
                }
            }
            return shouldShow
        }

        private fun onPermissionRejected(activity: Activity) {
            val textDialog = TextDialog.builder()
                    .setMessage(activity.getString(R.string.permission_setting))
                    .setCancelText("取消")
                    .setConfirmText("去设置")
                    .setCancelListener { dialog -> dialog.dismiss() }
                    .setConfirmListener { dialog ->
                        dialog.dismiss()
                        goToSettingActivity(activity)
                    }
                    .build(activity)
            // Back press and outside taps cannot close the dialog, so the user must choose either
            // cancel or go to settings.
            textDialog.setCancelable(false)
            textDialog.show()
        }

        /**
         * Request code passed to startActivityForResult when opening the settings page.
         */
        val REQUEST_CODE_SETTING = 101

        /**
         * 跳转到系统的权限设置界面，APP应用的设置界面
         *
         * @param activity 启动对应的页面
         */
        protected fun goToSettingActivity(activity: Activity) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI selects which app's details page the settings screen opens.
            val uri = Uri.fromParts("package", AppUtils.getAppPackageName(), null)
            intent.data = uri
            // Any exception from the launch, such as no activity handling the intent, is caught
            // and ignored, so nothing opens.
            try {
                activity.startActivityForResult(intent, REQUEST_CODE_SETTING)
            } catch (exception: Exception) {
            }
        }
    }
}
