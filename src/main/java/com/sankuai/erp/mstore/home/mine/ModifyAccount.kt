/*
 * Account settings screen that shows the login phone either in full or masked and links to the
 * password, more-settings and logout flows. A single flag, mobileStateShow, picks the display
 * mode; switchMobileByState reads it and redraws the phone item's text and eye icon. The eye
 * icon's click listener flips the flag and redraws, while a click on the item's text starts the
 * phone-rebinding flow. Logout asks for confirmation in a dialog before calling LoginOutUtil.
 */
package com.sankuai.erp.mstore.home.mine

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.jakewharton.rxbinding.view.RxView
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.epassport.manage.ManageNavigator
import com.sankuai.common.utils.PhoneUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.runtime.LoginOutUtil
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.customui.CustomSettingHorizontalItem
import com.sankuai.erp.mstore.home.mine.more.MoreActivity
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.mstore.widget.dialog.TextDialog
import java.util.concurrent.TimeUnit
import rx.functions.Action1

class ModifyAccount : BaseActivity() {
    /**
     * Starts false, so the screen first opens with the masked number.
     */
    private var mobileStateShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_modify_account)
        // Runs after setContentView so the phone item exists, and renders the initial masked
        // state.
        switchMobileByState()
        registerListener()

    }

    override fun onResume() {
        super.onResume()

        Tracker.trackPageView(this, "c_eco_c6kf9vfr")
    }


    private fun switchMobileByState() {
        if (mobileStateShow) {
            // In the plain state the full account phone is shown with the open-eye icon.
            val mobileWithSeparator: String = RuntimeEnv.PassportProvider.accountPhone
            findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setTvInfo(mobileWithSeparator)
            findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setLeftImageResource(R.mipmap.mstore_eye_open)
        } else {
            val baseModel: TokenBaseModel = RuntimeEnv.PassportProvider.tokenBaseModel
            // In the masked state, the item is always updated and shows the closed-eye icon.
            //有bizAcct时：maskMobile为空就显示当前登录手机号的掩码，
            // 不为空就显示maskMobile
            val bizAcctMobileMask: String? = baseModel.bizAcct?.maskMobile
            // No bizAcct, or a null or empty maskMobile, falls back to masking the login phone on
            // the device.
            val bizAcctMaskMobile: String? = if (TextUtils.isEmpty(bizAcctMobileMask)) {
                PhoneUtils.maskPhone(RuntimeEnv.PassportProvider.accountPhone)
            } else {
                bizAcctMobileMask
            }
            findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setTvInfo(bizAcctMaskMobile)
            findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setLeftImageResource(R.mipmap.mstore_eye_close)
        }
    }

    private fun registerListener() {
        //换绑手机号
        findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setOnTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ManageNavigator.checkAccountBindingPhone(context)
            }

        })
        //是否明文展示手机号
        findViewById<CustomSettingHorizontalItem>(ResourceIds.ViewIds.setting_mobile).setLeftImageClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each eye click alternates the flag, and the redraw must follow it so the text
                // and icon match the new state.
                mobileStateShow = ! mobileStateShow
                switchMobileByState()
            }

        })

        //修改密码
        RxView.clicks(findViewById(ResourceIds.ViewIds.setting_pwd)).throttleFirst(2,TimeUnit.SECONDS).subscribe (object : Action1<Void?>{
            // Opens the password screen directly, with no tracking event, unlike the more-settings
            // row.
            override fun call(t: Void?) {
                val intent = Intent(this@ModifyAccount,MStoreModifyPasswordActivity::class.java)
                startActivity(intent)
            }

        })

        RxView.clicks(findViewById(ResourceIds.ViewIds.setting_more)).throttleFirst(2,TimeUnit.SECONDS).subscribe (object : Action1<Void?>{
            override fun call(t: Void?) {
                Tracker.trackModelClick("b_eco_64zawg7b_mc", "c_eco_c6kf9vfr")
                val intent = Intent(this@ModifyAccount, MoreActivity::class.java)
                startActivity(intent)

            }

        })

        // Logging out happens only from the dialog's confirm listener, so a single click here only
        // opens the dialog.
        RxView.clicks(findViewById(ResourceIds.ViewIds.setting_logout)).throttleFirst(2,TimeUnit.SECONDS).subscribe (object : Action1<Void?>{
            override fun call(t: Void?) {
                TextDialog.builder()
                        .setMessage(getString(R.string.mstore_logout_desc))
                        .setCancelText(getString(R.string.mstore_cancel))
                        .setConfirmText(getString(R.string.mstore_btn_logout))
                        .setConfirmListener(object :OnDialogClickListener{
                            override fun onDialogClick(dialog: Dialog?) {
                                // The dialog is dismissed before logout starts, and the safe call
                                // skips dismissal when the dialog reference is null.
                                dialog?.dismiss()
                                // Passes this activity and true to LoginOutUtil.loginOut.
                                LoginOutUtil.loginOut(this@ModifyAccount,true)

                            }

                        })
                        .build(context)
                        .show()
            }
        })

        // This uses the trailing-lambda form of subscribe, which has the same effect as the
        // Action1 objects above.
        RxView.clicks(findViewById<ImageView>(ResourceIds.ViewIds.back)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            finish()
        }
    }
}
