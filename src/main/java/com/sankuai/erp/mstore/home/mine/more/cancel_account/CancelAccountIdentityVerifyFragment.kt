/*
 * Runs the identity check that comes before closing the signed-in account: the user requests an
 * SMS code, enters it, confirms in a dialog, and the account is then disabled on the server. The
 * fragment's view setup and listeners wire the code field and the verify control to three chained
 * calls on CancelAccountRepository: sendSms, then verifySmsCode, then disableAccount. Each later
 * call is started only from a successful callback of the earlier one. A separate POI query on
 * MineRepository runs when the view is created and stores the shop name, which is read only if
 * disabling fails with one specific error code. Every request runs on the io scheduler and
 * delivers its result on the main thread.
 */
package com.sankuai.erp.mstore.home.mine.more.cancel_account

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.meituan.android.yoda.YodaConfirm
import com.meituan.android.yoda.YodaResponseListener
import com.meituan.android.yoda.retrofit.Error
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.common.utils.CollectionUtils
import com.sankuai.common.utils.NetworkUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.net.exception.ApiException
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.business.base.fragment.BaseTitleBarFragment
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel
import com.sankuai.erp.mstore.business.base.viewmodel.StateViewModel
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.customui.CountdownButton
import com.sankuai.erp.mstore.customui.CustomFormEditText
import com.sankuai.erp.mstore.home.dto.SendSms
import com.sankuai.erp.mstore.home.dto.SendSmsResult
import com.sankuai.erp.mstore.home.dto.VerifySms
import com.sankuai.erp.mstore.home.dto.VerifySmsResult
import com.sankuai.erp.mstore.home.repository.CancelAccountRepository
import com.sankuai.erp.mstore.home.repository.MineRepository
import com.sankuai.erp.mstore.router.Router
import com.sankuai.mstore.widget.dialog.TextDialog
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import com.sankuai.ng.common.log.Log2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.mstore_fragment_cancel_account_identity_verify.*

import rx.functions.Action1

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Screen for verifying identity by SMS code; the view model it requests is a StateViewModel scoped
 * to this fragment.
 */
class CancelAccountIdentityVerifyFragment: BaseTitleBarFragment<BaseViewModel>() {

    /**
     * Created in addCaptchaFormRightView and placed inside the code input row, so it exists only
     * after setUpView has run.
     */
    lateinit var codeDownButton: CountdownButton
    /**
     * Set from the passport provider in setUpView; getSmsCode and verifySmsCode only run from user
     * taps after that, so the lateinit is initialised before they read it.
     */
    lateinit var account: String
    private val cancelRepository: CancelAccountRepository = CancelAccountRepository()
    private val mRepository: MineRepository = MineRepository()

    /**
     * Starts empty and stays empty unless getData finds a non-null name on the first POI; it is
     * passed as a page parameter when disabling the account fails with code 106892.
     */
    private var shopName = ""

    companion object {
        fun newInstance() = CancelAccountIdentityVerifyFragment()
    }

    /**
     * Returns the StateViewModel through obtainStateViewModel, so the base class gets that
     * subtype.
     */
    override fun obtainViewModel(): BaseViewModel {
        return obtainStateViewModel()
    }

    protected fun obtainStateViewModel(): StateViewModel {
        return ViewModelProviders.of(this).get(StateViewModel::class.java)
    }

    override fun onInitContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mstore_fragment_cancel_account_identity_verify, container, false)
    }

    /**
     * Order matters: setUpView fills account and builds the countdown button before
     * registerListener subscribes to the edit text, and getData then starts the shop-name query
     * alongside.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        registerListener()
        getData()
    }

    override fun onResume() {
        super.onResume()
        Tracker.trackModelView("b_eco_kt31l1sq_mv", "c_eco_34o7divy")
    }

    /**
     * Sets the title, attaches the countdown button, restricts the code field, and shows the
     * masked phone number when one is available.
     */
    private fun setUpView() {
        setTitle("注销帐号")
        addCaptchaFormRightView()
        // The length filter caps input at six characters and the numeric input type limits the
        // keyboard, which together match the exact six-character check in registerListener.
        ep_input_smscode.editText.setFilters(arrayOf(InputFilter.LengthFilter(6)))
        ep_input_smscode.editText.inputType = InputType.TYPE_CLASS_NUMBER
        account = RuntimeEnv.PassportProvider.account
        val phone = RuntimeEnv.PassportProvider.getUser().maskMobile
        // When the masked mobile is empty the tip text is left as the layout defines it.
        if (!TextUtils.isEmpty(phone)) {
            val content = "通过帐号关联手机号 $phone 验证身份"
            val ss = SpannableString(content)  //前缀 通过帐号关联手机号
            // The span colours only the phone number: the prefix plus its trailing space is ten
            // characters, so for a masked number 11 characters long the span covers indices 10 to
            // 21; the click handler is empty, the span is used only for its colour and for
            // dropping the underline.
            ss.setSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.epassport_theme_color)
                    ds.isUnderlineText = false
                }
            }, 10, 10 + phone.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tip.text = ss
        }
    }

    /**
     * Subscribes to the code field's text changes to toggle the verify control, and to clicks on
     * that control to start verification.
     */
    private fun registerListener() {
        RxTextView.textChanges(ep_input_smscode.editText).subscribe(
                object: Action1<Any?>{
                    override fun call(t: Any?) {
                        call(t as CharSequence?)
                    }

                    fun call(v: CharSequence?) {
                        // Enabled only at exactly six characters, for example "12345" keeps it
                        // disabled and "123456" enables it; the text colour then switches between
                        // black and a translucent grey.
                        verify.isEnabled = !TextUtils.isEmpty(ep_input_smscode.text) &&  (ep_input_smscode.text.length) == 6
                        if(verify.isEnabled) {
                            verify.setTextColor(resources.getColor(R.color.black))
                        } else {
                            verify.setTextColor(Color.parseColor("#40000000"))
                        }
                    }
                })
        // throttleFirst passes the first click and drops any further clicks within the next two
        // seconds, so quick repeat taps do not send several verify requests.
        RxView.clicks(verify).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                object: Action1<Any?>{
                    override fun call(t: Any?) {
                        call(t as Void?)
                    }

                    fun call(v: Void?) {
                        Tracker.trackModelClick("b_eco_loiq36o6_mc", "c_eco_34o7divy")
                        verifySmsCode()
                    }
                })
    }

    /**
     * Builds the countdown button with its colours, size and texts, and adds it as the right-hand
     * view of the code input.
     */
    private fun addCaptchaFormRightView() {
        codeDownButton = CountdownButton(activity)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.px_40))
        params.gravity = Gravity.CENTER_VERTICAL
        codeDownButton.layoutParams = params
        codeDownButton.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
        codeDownButton.setTextEnableColor(R.color.black)
        codeDownButton.setUnabledColor(Color.parseColor("#40000000"))
        codeDownButton.setNeedThemeColor(true)
        codeDownButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.sp_12).toFloat())
        codeDownButton.setPadding(0, 0, 0, 0)
        codeDownButton.setBackgroundResource(R.drawable.mstore_code_down_background)
        codeDownButton.setText(getString(R.string.epassport_retrieve_code))
        // Format used while counting down; %d takes the remaining seconds.
        codeDownButton.setUnabledText("重新获取 %ds")
        // Checks the network connection first and shows a toast without sending when offline.
        codeDownButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showFormatted(activity, "未连接到网络，请检查后重试")
                    return
                }
                getSmsCode()
            }
        })
        // When the countdown ends the button is made clickable again so the user can ask for a new
        // code.
        codeDownButton.setCompletionListener(object : CountdownButton.CompletionListener{
            override fun onCompleted() {
                codeDownButton.setButtonEnabled()
            }
        })
        ep_input_smscode.addRightView(codeDownButton)
    }

    /**
     * Sends the SMS request for the current account; the result decides whether an extra Yoda
     * confirmation is needed before the code is actually sent.
     */
    private fun getSmsCode() {
        if (!TextUtils.isEmpty(account)) {
            showLoading()
            // The second field is given an empty string; only the account identifies the recipient
            // here.
            val smsParam = SendSms(account, "")
            cancelRepository.sendSms(smsParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErpObserver<SendSmsResult>() {
                        public override fun onNext(result: SendSmsResult) {
                            hideLoading()
                            // A non-empty requestCode means the server wants a Yoda confirmation
                            // first, so the countdown does not start on this branch.
                            if ( !TextUtils.isEmpty(result.requestCode)) {
                                val activity = activity
                                if (activity != null) {
                                    YodaConfirm.getInstance(activity, object : YodaResponseListener {
                                        override fun onCancel(requestCode: String) {
                                            // 不用处理
                                        }

                                        // After a successful confirmation the whole request is
                                        // sent again; the new result goes through the same
                                        // requestCode check.
                                        override fun onYodaResponse(requestCode: String, responseCode: String) {
                                            getSmsCode()
                                        }

                                        // Confirmation failures show the error message and are
                                        // logged; the countdown is not started.
                                        override fun onError(requestCode: String?, error: Error?) {
                                            ToastUtils.showFail(context, error?.message)
                                            Log2.e("CancelAccountSureFragment", "YodaConfirm:$error")
                                        }
                                    }).startConfirm(result.requestCode)
                                }
                            } else {
                                // With no requestCode the code counts as sent, so the countdown
                                // starts and the button stays disabled until it completes.
                                ToastUtils.showSuccess(context, "发送短信成功")
                                codeDownButton.startCountdown()
                            }
                        }

                        // Any API failure hides the loading indicator and shows the server
                        // message; the button is left in its current state.
                        override fun onApiError(e: ApiException?) {
                            hideLoading()
                            ToastUtils.showFail(context, e?.errorMsg)
                            Log2.e("CancelAccountSureFragment", "sendSms:" + e?.message)
                        }
                    })
        } else {
            ToastUtils.showFail(context, "未获取到手机号")
        }
    }

    /**
     * Sends the entered code together with a user id taken from the account, and on success asks
     * for final confirmation in a dialog.
     */
    private fun verifySmsCode() {
        if (!TextUtils.isEmpty(account)) {
            // Every "mt" in the account is removed, for example "mt12345" becomes "12345".
            val mtUserId = account.replace("mt", "")
            val verifySmsCode = ep_input_smscode.text
            val verifySmsParam = VerifySms(mtUserId, verifySmsCode)
            cancelRepository.verifySmsCode(verifySmsParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErpObserver<VerifySmsResult>() {
                        // The result's content is not read; any successful response counts as a
                        // passed check and opens the confirmation dialog.
                        public override fun onNext(t: VerifySmsResult) {
                            val dialog: Dialog = TextDialog.builder()
                                    .setTitle("注销帐号确认")
                                    .setMessage("注销后帐号信息和店铺信息都会清空")
                                    .setCancelText("暂不注销")
                                    .setConfirmText("确认注销")
                                    .setCancelListener(OnDialogClickListener { it.dismiss() })
                                    .setConfirmListener(object : OnDialogClickListener{
                                        // Closes the dialog before calling cancelAccount, so the
                                        // loading indicator shown there is not hidden behind it.
                                        override fun onDialogClick(dialog: Dialog) {
                                            Tracker.trackModelClick("b_eco_9o4vwkq9_mc", "c_eco_34o7divy")
                                            dialog.dismiss()
                                            cancelAccount()
                                        }
                                    })
                                    .build(context)
                            // The show listener does nothing; showing the dialog does not depend
                            // on it.
                            dialog.setOnShowListener(DialogInterface.OnShowListener { })
                            dialog.show()
                        }

                        override fun onApiError(e: ApiException?) {
                            ToastUtils.showFail(context, e?.errorMsg)
                            Log2.e("CancelAccountSureFragment", "VerifySms:$e")
                        }
                    })
        } else {
            ToastUtils.showFail(context, "未获取到手机号")
        }
    }

    /**
     * Disables the account on the server; success logs the user out locally, and a failure with a
     * certain code opens a protocol page.
     */
    private fun cancelAccount() {
        showLoading()
        cancelRepository.disableAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<Any>() {
                    public override fun onNext(t: Any) {
                        hideLoading()
                        val activity = activity
                        if(activity != null){
                            ToastUtils.showSuccess(context, "注销完成")
                            // User data is cleared before going to the login screen, and isToMain
                            // is passed in the bundle that JumpCenter.toLogin receives.
                            RuntimeEnv.getInstance().clearUserData()
                            val bundle = Bundle()
                            bundle.putBoolean("isToMain", true)
                            JumpCenter.toLogin(activity, bundle)
                        }
                    }

                    override fun onApiError(e: ApiException?) {
                        hideLoading()
                        ToastUtils.showFail(context, e?.errorMsg)
                        Log2.e("CancelAccountSureFragment", "cancelAccount:" + e?.message)
                        // Only for error code 106892 is the protocol page opened, with
                        // showCancelWarn set to "false" and the shop name from getData, which is
                        // empty if that query has not finished or failed.
                        if (e?.errorCode == 106892) {
                            val url = BizRouter.buildSchemeUrl("/boss/protocol/cancelAccount")
                            val params = LinkedHashMap<String, String>()
                            params["showCancelWarn"] = false.toString()
                            params["shopName"] = shopName
                            Router.openWithParams(activity, url, params)
                        }
                    }
                })
    }

    /**
     * Fetches the POI list once when the view is created, to fill shopName for the error path in
     * cancelAccount.
     */
    private fun getData() {
        showLoading()

        mRepository.queryPOI()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<List<PoiInfo>>(){
                    public override fun onNext(t: List<PoiInfo>) {
                        hideLoading()
                        // Only the first entry is used; an empty list or a null name leaves
                        // shopName as it was.
                        if ( !CollectionUtils.isEmpty(t)) {
                            val poiName = t[0].poiName
                            if (poiName != null) {
                                shopName = poiName
                            }
                        }
                    }

                    // A failed query is only logged, leaving shopName empty.
                    public override fun onApiError(e: ApiException?) {
                        hideLoading()
                        Log2.e("CancelAccountSureFragment", "queryPOI:" + e?.message)
                    }
                })
    }
}
