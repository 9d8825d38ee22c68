package com.sankuai.erp.mstore.home.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.utils.PermissionTips
import com.sankuai.erp.mstore.business.utils.PermissionUtils

/**
 * 系统权限管理：列出应用用到的权限及是否已开启，点击进入系统设置修改
 */
class SystemPermissionManagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_system_permission)
        findViewById<TextView>(R.id.back)?.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        refreshPermissions()
    }

    private fun refreshPermissions() {
        val list = findViewById<LinearLayout>(R.id.permission_list) ?: return
        list.removeAllViews()
        for (tip in PermissionTips.values()) {
            val granted = PermissionUtils.checkSelfPermission(this, tip.permission)
            val item = TextView(this)
            item.text = getString(R.string.mstore_permission_item, permissionName(tip),
                    getString(if (granted) R.string.mstore_permission_granted else R.string.mstore_permission_denied))
            item.gravity = Gravity.CENTER_VERTICAL
            item.minHeight = resources.getDimensionPixelSize(R.dimen.px_132) / 2
            item.setPadding(32, 0, 32, 0)
            item.setBackgroundColor(resources.getColor(R.color.mstore_white))
            item.setOnClickListener { openAppSettings() }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = 1
            list.addView(item, params)
        }
    }

    private fun permissionName(tip: PermissionTips): String = when (tip) {
        PermissionTips.CAMERA -> "相机"
        PermissionTips.WRITE_EXTERNAL_STORAGE -> "存储"
        PermissionTips.RECORD_AUDIO -> "麦克风"
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        try {
            startActivity(intent)
        } catch (e: Exception) {
            showToast(getString(R.string.permission_setting))
        }
    }
}
