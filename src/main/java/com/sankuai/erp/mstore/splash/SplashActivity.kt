/*
 * Gates launch on the privacy terms. When no agreed flag is stored, a non-cancelable dialog shows
 * the privacy text with tappable agreement titles. The user either exits the app or agrees;
 * agreeing saves the flag, starts app initialization and opens the main screen after a delay.
 * Tapping a title asks the server for agreement ids and opens the matching page, or a fixed local
 * route when the request fails. Once the flag is stored, launches go straight to the main screen.
 */
package com.sankuai.erp.mstore.splash

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.Constants
import com.sankuai.erp.mstore.base.utils.AppUtils
import com.sankuai.ng.commonutils.JsonUtils
import com.sankuai.erp.mstore.business.base.activity.BaseActivity
import com.sankuai.erp.mstore.business.metrics.MetricsHelper
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.utils.SpUtils
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult
import com.sankuai.erp.mstore.init.AppInitializer
import com.sankuai.erp.mstore.router.RouteTable
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.mstore.widget.dialog.TextDialog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : BaseActivity() {

    /**
     * This fallback table is read only when the agreement query fails. Its keys must equal the
     * title constants exactly, since lookup compares them with the tapped title by string
     * equality.
     */
    val defaultProtocol: Map<String, String> = mapOf(
        PRIVACY_STR to RouteTable.PRIVACY_PROTOCOL_PATH,
        PRODUCT_SERVICE_STR to RouteTable.SERVICE_PROTOCOL_PATH
    )

    companion object {
        // A title must appear verbatim in the mstore_privacy text to be linked. It must also match
        // a server-returned title for the online lookup to open anything.
        const val PRIVACY_STR = "《隐私政策》"
        const val PRODUCT_SERVICE_STR = "《产品服务协议》"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MetricsHelper.getMetrics("splashOnCreate")
        checkPrivacyAndProceed()
    }

    private fun checkPrivacyAndProceed() {
        if (!SpUtils.getBoolean(Constants.KEY_PRIVACY_AGREED)) {
            showPrivacyDialog()
        } else {
            // This branch does not call AppInitializer.startInitTask; here only the confirm button
            // does.
            JumpCenter.toMain(this)
        }
    }

    private fun showPrivacyDialog() {
        val dialog = TextDialog.builder()
            .setTitle("温馨提示")
            .setMessage(buildPrivacySpannable(getString(R.string.mstore_privacy)))
            .setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            .setLinkMessage(true)
            .setCancelText("放弃并退出")
            .setCancelListener(object : OnDialogClickListener {
                override fun onDialogClick(dialog: Dialog) {
                    dialog.dismiss()
                    AppUtils.exitApp()
                }
            })
            .setConfirmText("同意并继续")
            .setConfirmListener(object : OnDialogClickListener {
                override fun onDialogClick(dialog: Dialog) {
                    dialog.dismiss()
                    SpUtils.putBoolean(Constants.KEY_PRIVACY_AGREED, true, true)
                    navigateToMainDelayed()
                }
            })
            .build(context)

        // Back press and outside taps are both disabled, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }



    /**
     * The privacy title is linked at both its first and last occurrence, so two mentions both
     * become links; a single mention gets two spans on the same range. The service title is linked
     * only at its last occurrence.
     */
    private fun buildPrivacySpannable(text: String): CharSequence {
        val spannable = SpannableString(text)
        linkifyAgreement(PRIVACY_STR, spannable, text, false)
        linkifyAgreement(PRIVACY_STR, spannable, text, true)
        linkifyAgreement(PRODUCT_SERVICE_STR, spannable, text, false)
        return spannable
    }

    // 标记 title 在 text 中第一次或最后一次出现的位置
    private fun linkifyAgreement(
        title: String,
        spannable: SpannableString,
        text: String,
        useFirstIndex: Boolean
    ) {
        val start = if (useFirstIndex) text.indexOf(title) else text.lastIndexOf(title)
        // A title missing from the text is skipped without error.
        if (start == -1) return
        val end = start + title.length
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                fetchProtocolId(title)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppUtils.getColor(R.color.epassport_theme_color)
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    /**
     * Every tap builds a new client and posts an empty body. Both callbacks hide the loading
     * indicator on the UI thread, because OkHttp runs them off it.
     */
    private fun fetchProtocolId(protocolStr: String){
        val httpClient = OkHttpClient()
        val request = Request.Builder().url("${RuntimeEnv.get().host}/api/v1/agreement/query-agreements-no-auth").post(RequestBody.create(null, ByteArray(0))).build()
        showLoading()
        httpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread(object:Runnable{
                    override fun run() {
                        hideLoading()
                        for ((title, path) in defaultProtocol) {
                            if (title == protocolStr) {
                                launchNoDependencyWeb(path)
                            }
                        }
                    }
                })
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                // The body is read here, off the main thread, because string() consumes the
                // network stream.
                val bodyStr = body?.string()

                runOnUiThread(object : Runnable{
                    override fun run() {
                        hideLoading()
                        // Any of these cases ends with only the loading indicator removed and no
                        // fallback used: a failed status, an empty body, bad JSON, a missing data
                        // field or a failed mapping.
                        if (response.isSuccessful && !bodyStr.isNullOrEmpty()) {
                            val jsonObject = try { JSONObject(bodyStr) } catch (e: JSONException) { null }
                            val dataStr = jsonObject?.optString("data")
                            dataStr?.takeIf { it.isNotEmpty() }?.let {
                                val result = try { JsonUtils.fromJson(it, QueryAgreementsResult::class.java) } catch (e: Exception) { null }
                                result?.map?.forEach {
                                    // Every entry whose title equals the tapped one opens a page
                                    // with that entry's id.
                                    if(protocolStr == it.value.title){
                                        launchNoDependencyWeb(RouteTable.COMMON_PROTOCOL_PATH,it.value.id)
                                    }
                                }
                            }
                        }
                    }
                })
            }
        })
    }

    private fun navigateToMainDelayed() {
        AppInitializer.startInitTask()
        // 把启动界面的 Activity 停留时间延长为 500ms
        window.decorView.postDelayed(object : Runnable {
            override fun run() {
                JumpCenter.toMain(this@SplashActivity)
            }
        }, 500)
    }


    private fun launchNoDependencyWeb(path: String, agreementId: Int = 0) {
        // If HttpUrl.parse cannot parse the combined URL, it returns null and nothing opens. The
        // default id of 0 adds no query, which is how the fallback routes open. Any positive id
        // adds agreementId and hideTitle=true.
        val httpUrl = HttpUrl.parse("${RuntimeEnv.get().bizH5Host}$path")
        if (httpUrl != null) {
            val urlBuilder = httpUrl.newBuilder()
            if (agreementId > 0) {
                urlBuilder.setEncodedQueryParameter("agreementId", agreementId.toString())
                urlBuilder.setEncodedQueryParameter("hideTitle", true.toString())
            }
            val finalUrl = urlBuilder.build().toString()
            NoDependencyWebActivity.start(this, finalUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        MetricsHelper.getMetrics("splashOnResume").start()
    }


}
