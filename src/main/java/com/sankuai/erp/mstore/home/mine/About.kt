/*
 * Shows the app version and wires the About screen's click handlers, all set up once in onCreate
 * after the layout is inflated. Most clicks go through RxView streams throttled with
 * throttleFirst. These handlers run an update check with a progress indicator, open the protocol
 * page, close the screen, upload logs or open permission management. The logo handler and the
 * log-upload entry share one counter: enough logo taps make the upload entry visible.
 */
package com.sankuai.erp.mstore.home.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.android.uptodate.model.VersionInfo
import com.meituan.epassport.base.utils.ToastUtils
import com.meituan.android.upgrade.UpgradeException
import com.meituan.android.upgrade.UpgradeListener
import com.meituan.erp.widgets.toast.ToastUtils as ToastHelper
import com.dianping.networklog.LogUploader
import com.jakewharton.rxbinding.view.RxView
import com.sankuai.common.utils.NetworkUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.ResourceIds
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.business.update.UpdateChecker
import com.sankuai.erp.mstore.router.Router
import com.sankuai.ng.common.log.Log2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import rx.functions.Action1

/**
 * Description: 关于
 *
 */

class About : BaseActivity() {
    /**
     * Countdown of logo taps still needed to reveal the log-upload entry and its divider. Starting
     * at 8, the eighth tap brings it to 0 and shows them, and later taps leave it at 0.
     */
    var needShowLoganPostNum = 8
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_about)
        // The views are looked up with findViewById, so both calls must come after setContentView.
        setUpView()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        Tracker.trackModelView("b_eco_6n66txp7_mv", "c_eco_mek24x9h")
    }

    private fun setUpView() {
        // With no build suffix the label ends at the version name; otherwise the suffix is
        // appended after a dot, so versionName 1.2.3 with buildVersion 45 shows V1.2.3.45.
        val buildVersion = RuntimeEnv.getInstance().buildVersion
        if (buildVersion.isEmpty()) {
            findViewById<TextView>(ResourceIds.ViewIds.version).text = "版本号V" + RuntimeEnv.getInstance().versionName
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.version).text = "版本号V" + RuntimeEnv.getInstance().versionName + "." + buildVersion
        }
    }


    private fun registerListener() {
        // throttleFirst passes the first click and drops any further clicks within the next two
        // seconds, so repeated taps cannot start overlapping checks.
        RxView.clicks(findViewById<TextView>(ResourceIds.ViewIds.check_update))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object : Action1<Void?>{
                    override fun call(t: Void?) {
                        Tracker.trackModelClick("b_eco_ttptpkdk_mc", "c_eco_mek24x9h")
                        // When offline the handler shows a toast and returns before the progress
                        // view is shown, so nothing is left spinning.
                        if (!NetworkUtils.isNetworkConnected(this@About)) {
                            ToastHelper.showFormatted(this@About, "当前网络异常，请检查后重试")
                            return;
                        }

                        val progressIds = ResourceIds.ViewIds.progress
                        // The progress view is shown before the check and hidden in both listener
                        // callbacks, so either version info or an error ends it.
                        findViewById<LinearLayout>(progressIds).visibility = View.VISIBLE
                        UpdateChecker.INSTANCE.checkUpdate(this@About, true, false, object : UpgradeListener{
                            override fun onVersionInfo(versionInfo: VersionInfo?) {
                                findViewById<LinearLayout>(progressIds).visibility = View.GONE
                            }

                            override fun onUpgradeError(exception: UpgradeException?) {
                                findViewById<LinearLayout>(progressIds).visibility = View.GONE
                            }
                        })
                    }
                })

        //许可及服务协议
        RxView.clicks(findViewById<TextView>(ResourceIds.ViewIds.zc_delegate))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(object : Action1<Void?> {
                    override fun call(t: Void?) {
                        Tracker.trackModelClick("b_eco_ev4y6l08_mc", "c_eco_mek24x9h")
                        // The path is turned into a scheme URL by BizRouter, and Router then opens
                        // it from this activity.
                        val schemeUrl = BizRouter.buildSchemeUrl("/boss/protocol")
                        Router.open(this@About, schemeUrl)
                    }
                })

        RxView.clicks(findViewById<ImageView>(ResourceIds.ViewIds.back))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object :Action1<Void?>{
                override fun call(t: Void?) {
                    finish()
                }
            })

        // This stream has no throttle, so every rapid tap on the logo counts toward the countdown.
        RxView.clicks(findViewById<ImageView>(ResourceIds.ViewIds.logo))
            .subscribe(object :Action1<Void?>{
                override fun call(t: Void?) {
                    // Returning at 0 keeps the counter from going negative and keeps the reveal
                    // from running again.
                    if (needShowLoganPostNum == 0){
                        return
                    }
                    needShowLoganPostNum -= 1
                    Log2.debug("needShowLoganPostNum:$needShowLoganPostNum")
                    if (needShowLoganPostNum == 0){
                        findViewById<TextView>(ResourceIds.ViewIds.post_logan).visibility = View.VISIBLE
                        findViewById<View>(ResourceIds.ViewIds.line3).visibility = View.VISIBLE
                    }

                }
            })

        RxView.clicks(findViewById<TextView>(ResourceIds.ViewIds.post_logan))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe(object :Action1<Void?>{
                override fun call(t: Void?) {
                    // The pattern gives one day-level string, taken in the device's default time
                    // zone, so the upload request names only today.
                    val currentTimeSdf = SimpleDateFormat("yyyy-MM-dd")
                    val formatTime: String = currentTimeSdf.format(Date(System.currentTimeMillis()))
                    // The toast is shown right after this call, and no result from the upload is
                    // checked first.
                    LogUploader.upload(arrayOf(formatTime), RuntimeEnv.getInstance().deviceUuid, RuntimeEnv.BIZ_ID)
                    ToastUtils.showToast(this@About,"执行上报")
                }
            })
        // This stream uses a one-second throttle and the lambda form of subscribe.
        RxView.clicks(findViewById<TextView>(ResourceIds.ViewIds.permission_manage))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe({
                startActivity(Intent(context,SystemPermissionManagerActivity::class.java))
            })
    }


    /**
     * Any id other than ENV_TEST or ENV_ST falls through to the production constant.
     */
    private fun getPermissionEnv(envId: Int): String {
        return when (envId) {
            RuntimeEnv.ENV_TEST -> PERMISSION_ENV_TEST
            RuntimeEnv.ENV_ST -> PERMISSION_ENV_ST
            else -> PERMISSION_ENV_PROD
        }
    }


    /**
     * One permission-page address per environment, chosen by getPermissionEnv.
     */
    companion object{
        const val PERMISSION_ENV_TEST = "http://passport.fe.test.example/useraccount/system/authority"
        const val PERMISSION_ENV_ST = "http://passport.fe.st.example/useraccount/system/authority"
        const val PERMISSION_ENV_PROD = "https://passport.example/useraccount/system/authority"

    }
}
