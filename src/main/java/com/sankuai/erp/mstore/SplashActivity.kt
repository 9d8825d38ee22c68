/*
 * Launch screen that gates entry on mustPermissions. onCreate starts a metric and runs the check,
 * and a grant navigates onward and finishes this activity. A denial shows a dialog that either
 * requests the permissions again or finishes. The rejected path instead offers the settings
 * screen, and a RESULT_CANCELED return from there repeats the check. Lifecycle callbacks mark
 * timing, and only the window-focus one calls report.
 */
package com.sankuai.erp.mstore

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.base.permission.PermissionCheckActivity
import com.sankuai.erp.mstore.base.utils.AppContextHolder
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.metrics.MetricsTracker
import com.sankuai.erp.mstore.business.runtime.PageNavigator
import com.sankuai.mstore.widget.dialog.DialogBuilder
import com.sankuai.mstore.widget.dialog.DialogClickListener

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MetricsTracker.start("splashOnCreate")

        checkPermissionIfNeed()
    }

    /**
     * Each call starts a fresh check with a new listener. It is also re-run from
     * onActivityResultWhenPermissionSet, so the three outcomes can be reached more than once per
     * activity.
     */
    private fun checkPermissionIfNeed() {
        val desc: String = getString(R.string.mstore_permission_check)
        checkBasePermission(desc,
                object : PermissionCheckActivity.PermissionResultListener {
                    override fun onGranted() {
                        PageNavigator.navigate(this@SplashActivity)

                        // Finishing after navigation removes the splash from the back stack once
                        // the next page has been started.
                        finishAfterTransition()
                    }

                    override fun onDenied() {
                        onPermissionDenied()
                    }

                    override fun onRejected() {
                        onPermissionRejected()
                    }
                },
                *mustPermissions)
    }

    /**
     * Non-cancelable so the user must pick a button: cancel toasts and closes the page, and
     * confirm opens settings via goToSettingActivity.
     */
    private fun onPermissionRejected() {
        val dialog = DialogBuilder.builder()
                .setMessage(getString(R.string.mstore_permission_setting))
                .setCancelText("取消")
                .setConfirmText("去设置")
                .setCancelListener(object : DialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        dialog.dismiss()
                        ToastUtils.show(AppContextHolder.getContext(), getString(R.string.mstore_need_permission_toast))
                        finishPage()
                    }
                })
                .setConfirmListener(object : DialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        dialog.dismiss()
                        goToSettingActivity()
                    }
                })
                .build(this)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun onPermissionDenied() {
        val dialog = DialogBuilder.builder().setMessage(getString(R.string.mstore_permission_check))
                .setCancelText("取消").setConfirmText("确定")
                .setCancelListener(object : DialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        dialog.dismiss()
                        ToastUtils.show(AppContextHolder.getContext(), getString(R.string.mstore_need_permission_toast))
                        finish()
                    }
                })
                .setConfirmListener(object : DialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        dialog.dismiss()
                        // Confirm re-requests the same permissions rather than leaving the screen.
                        requestPermissions(this@SplashActivity, *mustPermissions)
                    }
                })
                .build(this)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()

        MetricsTracker.start("splashOnResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // 窗口显示回调
        if (hasFocus) {
            MetricsTracker.start("splashOnWindowFocus")
                    .report()
        }
    }


    /**
     * Only RESULT_CANCELED triggers a new check; any other result code leaves the screen as it is.
     */
    override fun onActivityResultWhenPermissionSet(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            checkPermissionIfNeed()
        }
    }
}
