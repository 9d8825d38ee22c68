/*
 * Runs a phone-number login/sign-up screen that also offers account-and-password login, then
 * resolves the signed-in account's stores before leaving. Buttons and text fields feed
 * EPassportLoginOrSignUpPresenter (SMS code) or LoginPresenter (password), and both report back
 * through the view callbacks this activity implements. A successful login goes through an optional
 * bgSources binding, then getLoginInfo, then getPoiInfo, and ends in processPOIInfo, which routes
 * by how many stores came back. loginType picks which fields are visible, which inputs
 * isInputValid checks and which presenter the start button calls. Agreements fetched from
 * LoginViewModel replace the default protocol text and, if any exist, add a signing step in front
 * of the store load.
 */
package com.sankuai.erp.mstore.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.meituan.epassport.base.EPassport
import com.meituan.epassport.base.login.LoginPresenter
import com.meituan.epassport.base.login.ILoginView
import com.meituan.epassport.base.login.model.AccountInfoNew
import com.meituan.epassport.base.login.model.MobileInfoNew
import com.meituan.epassport.base.loginandsignup.EPassportLoginOrSignUpPresenter
import com.meituan.epassport.base.loginandsignup.LoginSignUpResultView
import com.meituan.epassport.base.network.errorhandling.EPassportException
import com.meituan.epassport.base.network.model.EPassportApiResponse
import com.meituan.epassport.base.network.model.MobileSwitchResponse
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.epassport.base.rx.ResponseHelper
import com.meituan.epassport.base.utils.ActivityUtils
import com.meituan.epassport.base.utils.ResourceUtils
import com.meituan.epassport.manage.forgot.model.BizAccountInfo
import com.meituan.epassport.manage.network.ApiServiceHolder
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.common.utils.NetworkUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.net.rx.ErpObservableTransformer
import com.sankuai.erp.mstore.base.net.rx.ErpObserver
import com.sankuai.erp.mstore.business.base.activity.BaseVMActivity
import com.sankuai.erp.mstore.business.bean.PoiInfo
import com.sankuai.erp.mstore.business.knb.BizRouter
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.LoginOutUtil
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.business.statistic.Tracker
import com.sankuai.erp.mstore.customui.CountdownButton
import com.sankuai.erp.mstore.customui.CustomFormEditText
import com.sankuai.erp.mstore.home.bean.BindBgSourceRet
import com.sankuai.erp.mstore.home.dto.QueryAgreementsResult
import com.sankuai.erp.mstore.home.dto.SignAgreement
import com.sankuai.erp.mstore.home.mine.shopinfo.ChooseOrSwitchShopActivity
import com.sankuai.erp.mstore.home.mine.shopinfo.Type
import com.sankuai.erp.mstore.login.forget.ForgetActivity
import com.sankuai.erp.mstore.login.viewmodel.LoginViewModel
import com.sankuai.erp.mstore.net.LoadingCallback
import com.sankuai.erp.mstore.poi.CreatePoiActivity
import com.sankuai.erp.mstore.router.Router
import com.sankuai.ng.common.log.Log2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.functions.Action1

/**
 * 手机号登录/注册
 */
class LoginOrSignUpActivity : BaseVMActivity<LoginViewModel>(), LoginSignUpResultView, ILoginView {


    /**
     * Passed unchanged as the request code to every presenter call in this activity: sendSmsCode,
     * loginOrSignUp and loginWithAccountAndCountryCode.
     */
    private val requestCode = 0x56

    /**
     * Created in onCreate before setUpView, because the click handlers registered there call it.
     */
    lateinit var presenter: EPassportLoginOrSignUpPresenter

    /**
     * 密码登录
     */
    lateinit var pwdPresenter: LoginPresenter
    /**
     * Read from the "isToMain" intent extra, false by default. When true, onBackPressed calls
     * LoginOutUtil.loginOut instead of the default back handling.
     */
    private var isToMain = false
    /**
     * Checked in onCodeSent. The countdown starts only while this is false, and the send-code
     * click resets it to false before every request.
     */
    private var countdownStarted = false
    /**
     * Built by initCountdownButton during setUpView, so it must not be used before onCreate has
     * run that step.
     */
    lateinit var codeDownButton: CountdownButton


    /**
     * Raw "loginType" extra. The value -1 means the extra was absent, and then onCreate leaves
     * loginType at its SMS default without calling showByLoginType.
     */
    private var loginTypeExtra: Int = -1

    // 签订协议需要的参数
    private var needSignAgreements: Boolean = false
    /**
     * One entry per agreement map key, built as (key converted to Int, agreement id).
     * getSignAgreementIfNeed sends this list when needSignAgreements is set.
     */
    private var signAgreements: MutableList<SignAgreement.SignAgreementData> = ArrayList()

    /**
     * Agreement entries in map order. setProtocol uses them to find each title in the agreement
     * text and link it.
     */
    private var agreementsResult: MutableList<QueryAgreementsResult.QueryAgreementsResultMap> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mstore_activity_login_or_signup)

        // Applied right after setContentView. setUpView then pushes the back button down by the
        // status bar height, so it is not covered by the bar.
        ImmersionBar.with(this).init()
        presenter = EPassportLoginOrSignUpPresenter(this)
        pwdPresenter = LoginPresenter(this)

        val bundle = intent.extras
        if (null != bundle) {
            isToMain = bundle.getBoolean("isToMain", false)
            loginTypeExtra = bundle.getInt("loginType", -1)
        }
        // setUpView runs first so the protocol view already shows the default text before any
        // agreement result replaces it. observeAgreements is registered before the query is fired.
        setUpView()
        observeAgreements()
        requestAgreements()
        // The extra is matched against LoginType ordinals. Any other non-negative value falls back
        // to SMS. For example, 1 selects PWD only if PWD's ordinal is 1.
        if (loginTypeExtra != -1) {
            loginType = if (loginTypeExtra == LoginType.SMS.ordinal) {
                LoginType.SMS
            } else if (loginTypeExtra == LoginType.PWD.ordinal) {
                LoginType.PWD
            } else {
                LoginType.SMS
            }
            showByLoginType()
        }
    }

    private fun observeAgreements() {
        // Tied to this activity's lifecycle. A null result is ignored and leaves the default
        // protocol and needSignAgreements = false in place.
        viewModel.agreements.observe(this, Observer { result ->
            result?.let {
                it.map?.forEach { e ->
                    agreementsResult.add(e.value)
                    // The map key must parse as a decimal Int, or toInt throws
                    // NumberFormatException inside the observer. A key "3" with agreement id 10
                    // becomes SignAgreementData(3, 10).
                    signAgreements.add(SignAgreement.SignAgreementData(e.key.toInt(), e.value.id))
                }
                // Signing is enabled only when at least one agreement came back. An empty or null
                // map keeps the default protocol text.
                if (!agreementsResult.isEmpty()) {
                    setProtocol(result.content, agreementsResult)
                    needSignAgreements = true
                }
            }
        })
    }

    private fun requestAgreements() {
        viewModel.queryAgreementsNoAuth()
    }

    /**
     * 上报页面浏览量
     */
    override fun onResume() {
        super.onResume()
        Tracker.trackPageView(this, "c_eco_ayso6m2y")
    }

    override fun obtainViewModel(): LoginViewModel {
        return ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    private fun setUpView() {
        // The mobile field is capped at 11 characters and the SMS code field at 6. Setting filters
        // replaces any filters the layout defined.
        findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText.filters = arrayOf(InputFilter.LengthFilter(11))
        findViewById<CustomFormEditText>(R.id.ep_input_account).editText.inputType = InputType.TYPE_CLASS_TEXT
        // Integer.MAX_VALUE effectively removes the length limit for account names by replacing
        // earlier filters with one that never truncates.
        findViewById<CustomFormEditText>(R.id.ep_input_account).editText.filters = arrayOf(InputFilter.LengthFilter(Integer.MAX_VALUE))
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText.filters = arrayOf(InputFilter.LengthFilter(6))
        findViewById<CustomFormEditText>(R.id.ep_input_pwd).editText.transformationMethod = PasswordTransformationMethod.getInstance()
        findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText.inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText.isFocusable = true
        findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText.isFocusableInTouchMode = true
        findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText.requestFocus()
        // Keeps the keyboard open on entry so it lands on the focused mobile field requested just
        // above.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val layoutParams = (findViewById<ImageView>(R.id.back).layoutParams as ConstraintLayout.LayoutParams)
        // Uses the platform status_bar_height dimension as the back button's top margin. The
        // ImmersionBar call in onCreate lets content sit under the status bar.
        layoutParams.topMargin = getStatusBarHeight()
        findViewById<ImageView>(R.id.back).layoutParams = layoutParams
        // The default protocol, countdown button and password toggle are set up before
        // registerListener, whose subscriptions only use views that already exist.
        setDefaultProtocol()
        initCountdownButton()
        initPasswordToggle()

        registerListener()
    }

    /**
     * 动态协议
     */
    private fun setProtocol(agreementStr: String, list: List<QueryAgreementsResult.QueryAgreementsResultMap>) {
        // Each matched title gets a ProtocolSpan that also receives the full list, the raw text
        // and this same spannable.
        val span = SpannableString(agreementStr)
        for (item in list) {
            // The title match is case-sensitive and finds only the first occurrence. A title that
            // is not found is skipped, and the items after it in the list are still linked.
            val spanStart = agreementStr.indexOf(item.title, 0, false)
            if (spanStart == -1) {
                continue
            }
            val spanEnd = spanStart + item.title.length
            span.setSpan(ProtocolSpan(item, this, list, agreementStr, span), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.protocol).text = span
        // LinkMovementMethod is needed for ClickableSpan clicks to be delivered. The transparent
        // highlight color removes the tint shown on a tapped link.
        findViewById<TextView>(R.id.protocol).movementMethod = LinkMovementMethod()
        findViewById<TextView>(R.id.protocol).highlightColor = context.resources.getColor(R.color.biz_transparent)
    }

    /**
     * 默认协议
     */
    private fun setDefaultProtocol() {
        // The link ranges below are fixed character offsets into the mstore_protocol string:
        // [7,13) opens the service agreement and [14,20) the privacy page. If that string changes,
        // these offsets must change with it.
        val protocol = getString(R.string.mstore_protocol)
        val span = SpannableString(protocol)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val schemeUrl = BizRouter.buildSchemeUrl("/boss/protocol/service")
                Router.open(this@LoginOrSignUpActivity, schemeUrl)
            }

            // Both links use the theme color with no underline. The super call keeps the rest of
            // the default link styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.epassport_theme_color)
                ds.isUnderlineText = false
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val schemeUrl = BizRouter.buildSchemeUrl("/boss/protocol/privacy")
                Router.open(this@LoginOrSignUpActivity, schemeUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.epassport_theme_color)
                ds.isUnderlineText = false
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.protocol).text = span
        findViewById<TextView>(R.id.protocol).movementMethod = LinkMovementMethod()
        findViewById<TextView>(R.id.protocol).highlightColor = context.resources.getColor(R.color.biz_transparent)
    }

    private fun initCountdownButton() {
        // Built in code rather than in the layout and attached as the right-hand view of the SMS
        // code field.
        codeDownButton = CountdownButton(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.px_40))
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        codeDownButton.layoutParams = layoutParams
        codeDownButton.setTextColor(ContextCompat.getColor(this, R.color.black))
        codeDownButton.textEnableColor = R.color.black
        // ARGB with alpha 0x40, which is about 25% opaque black, used as the disabled text color.
        // updateStartButtonColor uses the same value for the start button.
        codeDownButton.unabledColor = Color.parseColor("#40000000")
        codeDownButton.setNeedThemeColor(true)
        codeDownButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.sp_12).toFloat())
        codeDownButton.setPadding(0, 0, 0, 0)
        codeDownButton.setBackgroundResource(R.drawable.mstore_code_down_background)
        codeDownButton.text = getString(R.string.epassport_retrieve_code)
        // Text shown while the button counts down. The single %d is filled in by CountdownButton.
        codeDownButton.setUnabledText("重新获取 %ds")
        codeDownButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sending stops early if checkFormEditText rejects the mobile number or there is
                // no network. Each check shows its own toast.
                if (!checkFormEditText(findViewById<CustomFormEditText>(R.id.ep_input_mobile), true)) {
                    return
                }
                if (!NetworkUtils.isConnected(this@LoginOrSignUpActivity)) {
                    ToastUtils.showFormatted(context, "未连接到网络，请检查后重试")
                    return
                }
                // Spaces are stripped before sending, so "138 0000 0000" is sent as "13800000000".
                val mobile = findViewById<CustomFormEditText>(R.id.ep_input_mobile).text.replace(" ", "")
                countdownStarted = false
                presenter.sendSmsCode(requestCode, mobile)
            }
        })

        // After the countdown ends the button is enabled again, so the user can request another
        // code.
        codeDownButton.setCompletionListener(object : CountdownButton.CompletionListener {
            override fun onCompleted() {
                codeDownButton.setButtonEnabled()
            }
        })
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).addRightView(codeDownButton)
    }

    private fun initPasswordToggle() {
        val switchButton = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.px_40))
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        switchButton.layoutParams = layoutParams
        switchButton.setImageResource(R.drawable.mstore_state_plaintext_or_pwd)
        // Each click flips the selected state. Selected shows the password as plain text;
        // unselected masks it again. The drawable switches its icon by the same state.
        RxView.clicks(switchButton).subscribe {
            switchButton.isSelected = !switchButton.isSelected
            if (switchButton.isSelected) {
                findViewById<CustomFormEditText>(R.id.ep_input_pwd).editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<CustomFormEditText>(R.id.ep_input_pwd).editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            Tracker.trackModelClick("b_eco_cvzge1hz_mc", "c_eco_ayso6m2y")
        }
        findViewById<CustomFormEditText>(R.id.ep_input_pwd).addRightView(switchButton)
    }


    /**
     * Current mode, SMS by default. It is flipped by the switch_login_type click and read by
     * showByLoginType, isInputValid and the start-button handler.
     */
    private var loginType = LoginType.SMS

    private fun registerListener() {
        // All three text watchers recompute the same start-button state. The field that is hidden
        // for the current mode still triggers the check but does not affect the result.
        RxTextView.textChanges(findViewById<CustomFormEditText>(R.id.ep_input_mobile).editText).subscribe {
            findViewById<Button>(R.id.startUse).isEnabled = isInputValid()
            updateStartButtonColor()
        }

        RxTextView.textChanges(findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText).subscribe {
            findViewById<Button>(R.id.startUse).isEnabled = isInputValid()
            updateStartButtonColor()
        }

        RxTextView.textChanges(findViewById<CustomFormEditText>(R.id.ep_input_pwd).editText).subscribe {
            findViewById<Button>(R.id.startUse).isEnabled = isInputValid()
            updateStartButtonColor()
        }

        // throttleFirst lets only the first tap in each 2-second window through. Taps at 0 s, 1 s
        // and 2.5 s result in login attempts at 0 s and 2.5 s.
        RxView.clicks(findViewById<Button>(R.id.startUse)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // The agreement checkbox is checked before network state, so with both failing the
            // user only sees the agreement toast.
            if (!findViewById<CheckBox>(R.id.checkBox).isChecked) {
                ToastUtils.showFormatted(this, "请阅读并勾选协议")
                return@subscribe
            }
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.showFormatted(this, "未连接到网络，请检查后重试")
                return@subscribe
            }
            // SMS mode sends the mobile text as entered, without stripping spaces, together with
            // the code. PWD mode sends the account and password with false as the third argument.
            if (loginType == LoginType.SMS) {
                presenter.loginOrSignUp(requestCode,
                        findViewById<CustomFormEditText>(R.id.ep_input_mobile).text,
                        findViewById<CustomFormEditText>(R.id.ep_input_smscode).text)
            } else {
                pwdPresenter.loginWithAccountAndCountryCode(findViewById<CustomFormEditText>(R.id.ep_input_account).text,
                        findViewById<CustomFormEditText>(R.id.ep_input_pwd).text, false, requestCode)
            }
        }

        // Toggles between SMS and PWD and then redraws both field sets. Throttled to one toggle
        // per second.
        RxView.clicks(findViewById<TextView>(R.id.switch_login_type)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (loginType == LoginType.SMS) {
                loginType = LoginType.PWD
            } else if (loginType == LoginType.PWD) {
                loginType = LoginType.SMS
            }
            showByLoginType()
        }
        RxView.clicks(findViewById<ImageView>(R.id.back)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }
        RxView.clicks(findViewById<TextView>(R.id.forget_pwd)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            startActivity(Intent(context, ForgetActivity::class.java))
        }
    }

    /**
     * When opened with isToMain, going back calls LoginOutUtil.loginOut(this, true) instead of the
     * default back handling.
     */
    override fun onBackPressed() {
        if (isToMain) {
            LoginOutUtil.loginOut(this, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Both branches set the same set of views to opposite visibility. They also send a different
     * tracking event for each mode.
     */
    private fun showByLoginType() {
        if (loginType == LoginType.PWD) {
            findViewById<TextView>(R.id.un_register_tip).visibility = View.GONE
            findViewById<CustomFormEditText>(R.id.ep_input_smscode).visibility = View.GONE
            findViewById<CustomFormEditText>(R.id.ep_input_pwd).visibility = View.VISIBLE
            findViewById<CustomFormEditText>(R.id.ep_input_mobile).visibility = View.GONE
            findViewById<CustomFormEditText>(R.id.ep_input_account).visibility = View.VISIBLE
            findViewById<Button>(R.id.startUse).text = getString(R.string.mstore_login)
            findViewById<TextView>(R.id.switch_login_type).text = getString(R.string.mstore_verify_code_login)
            findViewById<View>(R.id.switch_login_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.forget_pwd).visibility = View.VISIBLE
            Tracker.trackModelClick("b_eco_fxykq1qr_mc", "c_eco_ayso6m2y")
        } else {
            findViewById<TextView>(R.id.un_register_tip).visibility = View.VISIBLE
            findViewById<CustomFormEditText>(R.id.ep_input_smscode).visibility = View.VISIBLE
            findViewById<CustomFormEditText>(R.id.ep_input_pwd).visibility = View.GONE
            findViewById<CustomFormEditText>(R.id.ep_input_mobile).visibility = View.VISIBLE
            findViewById<CustomFormEditText>(R.id.ep_input_account).visibility = View.GONE
            findViewById<Button>(R.id.startUse).text = getString(R.string.mstore_start_use)
            findViewById<TextView>(R.id.switch_login_type).text = getString(R.string.mstore_password_login)
            findViewById<View>(R.id.switch_login_divider).visibility = View.GONE
            findViewById<TextView>(R.id.forget_pwd).visibility = View.GONE
            Tracker.trackModelClick("b_eco_hkhdqioq_mc", "c_eco_ayso6m2y")
        }
        // Re-evaluated after a mode switch, because the fields already filled in for the other
        // mode no longer count.
        findViewById<Button>(R.id.startUse).isEnabled = isInputValid()
        updateStartButtonColor()
    }

    /**
     * Only checks that the two fields for the current mode are non-empty. Format is checked
     * elsewhere: checkFormEditText for the mobile number when sending a code, and by the server at
     * login.
     */
    private fun isInputValid(): Boolean {
        if (loginType == LoginType.SMS) {
            return (!TextUtils.isEmpty(findViewById<CustomFormEditText>(R.id.ep_input_mobile).text)
                    && !TextUtils.isEmpty(findViewById<CustomFormEditText>(R.id.ep_input_smscode).text))
        } else {
            return (!TextUtils.isEmpty(findViewById<CustomFormEditText>(R.id.ep_input_account).text)
                    && !TextUtils.isEmpty(findViewById<CustomFormEditText>(R.id.ep_input_pwd).text))
        }
    }

    /**
     * Text color follows the enabled state, either black or the 25%-alpha black also used for the
     * countdown button.
     */
    private fun updateStartButtonColor() {
        if (findViewById<Button>(R.id.startUse).isEnabled) {
            findViewById<Button>(R.id.startUse).setTextColor(resources.getColor(R.color.black))
        } else {
            findViewById<Button>(R.id.startUse).setTextColor(Color.parseColor("#40000000"))
        }
    }

    /**
     * Returns false with no toast when the view is null. Otherwise it strips spaces and rejects
     * whatever ResourceUtils.isInvalidInput reports as invalid. isMobile chooses between the
     * mobile toast and the captcha toast.
     */
    private fun checkFormEditText(formEditText: CustomFormEditText?, isMobile: Boolean): Boolean {
        return if (formEditText != null) {
            val textStr = formEditText.text
            if (ResourceUtils.isInvalidInput(textStr.replace(" ", ""))) {
                if (isMobile) {
                    ToastUtils.showFormatted(this, "请输入手机号登录或注册")
                } else {
                    ToastUtils.showFormatted(this, getString(R.string.epassport_register_error_need_captcha))
                }
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    private fun startCount() {
        codeDownButton.startCountdown()
    }

    /**
     * Returns early if the activity is no longer valid. An EPassportException with a non-empty
     * displayMessage is shown as is, and only when editText is null. Every other error shows the
     * given prompt.
     */
    private fun showErrorTip(throwable: Throwable?, prompt: String, editText: CustomFormEditText?) {
        if (ActivityUtils.isInvalid(this)) {
            return
        }
        Log2.error(throwable.toString())
        if (throwable != null && throwable is EPassportException) {
            if (!TextUtils.isEmpty(throwable.displayMessage)) {
                if (null == editText) {
                    ToastUtils.showFail(this, throwable.displayMessage)
                }
                return
            }
        }
        ToastUtils.showFail(this, prompt)
    }

    override fun getFragmentActivity(): FragmentActivity {
        return this
    }

    override fun getHostActivity(): FragmentActivity {
        return this
    }

    /**
     * Both loading hooks required by the presenter interfaces go to BaseVMActivity's loading UI.
     * hideLoading maps to dismissLoading.
     */
    override fun showLoading() {
        super<BaseVMActivity>.showLoading()

    }

    override fun hideLoading() {
        super<BaseVMActivity>.dismissLoading()
    }

    /**
     * This and the other empty overrides below are no-ops, so these presenter callbacks change
     * nothing on this screen.
     */
    override fun onNeedBindMobile(info: AccountInfoNew?, accessToken: String?) {

    }

    override fun showErrorMessage(message: String?) {

    }

    /**
     * getIdentifier returns 0 when the dimension does not exist, and getDimensionPixelSize would
     * then throw Resources.NotFoundException.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 第三方登录返回
     */
    override fun onThirdPartyBound() {

    }

    override fun onMobileSwitch(info: MobileInfoNew?, response: MobileSwitchResponse?, isBindWx: Boolean, wxCode: String?) {

    }

    override fun onThirdPartyError(throwable: Throwable?) {

    }

    /**
     * Passes a null editText, so an EPassport displayMessage is toasted if present. Otherwise the
     * toast reads "发送失败".
     */
    override fun onCodeSendError(throwable: Throwable?) {
        Log2.error(throwable.toString())
        Log2.error("=========")
        Log2.error(throwable.toString())
        showErrorTip(throwable, "发送失败", null)
    }

    /**
     * The activity validity check comes first, so a callback that arrives after the screen has
     * gone does not touch views.
     */
    override fun onCodeSent() {
        if (ActivityUtils.isInvalid(this)) {
            return
        }
        ToastUtils.showSuccess(this, getString(R.string.epassport_login_send_sms_success))
        if (!countdownStarted) {
            startCount()
        }
        // After a successful send, focus moves from the mobile field to the code field.
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText.isFocusable = true
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText.isFocusableInTouchMode = true
        findViewById<CustomFormEditText>(R.id.ep_input_smscode).editText.requestFocus()
    }

    /**
     * Goes straight to getLoginInfo. Unlike onLoginSuccess, it performs no bgSources check first.
     */
    override fun onLoginSucceeded(model: TokenBaseModel?) {
        getLoginInfo(model)
    }

    /**
     * Clears the stored login token after a failure, the same way onLoginError does.
     */
    override fun onSwitchFailed(throwable: Throwable?) {
        showErrorTip(throwable, "登录失败", null)
        val runtimeEnv = RuntimeEnv.getInstance()
        runtimeEnv.loginToken = ""
    }

    override fun onLoginSuccess(model: TokenBaseModel?) {
        Log2.e("LoginViewModel", "onLoginSuccess")
        // Binding runs only when the model, bizAcct and bgSources are all present and bgSources
        // lacks 24. Any null along that path skips binding and goes to getLoginInfo.
        if (model != null && model.bizAcct != null && model.bizAcct.bgSources != null &&
                !model.bizAcct.bgSources.contains(24)) {
            bindBgSource(model)
        } else {
            getLoginInfo(model)
        }
    }

    private fun bindBgSource(tokenModel: TokenBaseModel?) {
        Log2.e("LoginViewModel", "bindBgSource...")
        // Both the success and failure callbacks continue to getLoginInfo with the same token
        // model, so a failed binding does not block login. The viewModel is passed to
        // LoadingCallback.
        viewModel.bindBgSource()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoadingCallback<BindBgSourceRet>(viewModel) {
                    override fun onData(ret: BindBgSourceRet?) {
                        Log2.e("LoginViewModel", "bindBgSource success")
                        getLoginInfo(tokenModel)
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        Log2.e("LoginViewModel", "bindBgSource error : $code $msg")
                        getLoginInfo(tokenModel)
                    }
                })
    }

    override fun onLoginError(throwable: Throwable?) {
        showErrorTip(throwable, "登录失败", null)
        val runtimeEnv = RuntimeEnv.getInstance()
        runtimeEnv.loginToken = ""
    }

    //获取登录信息-------------------------------------------------------------
    private fun getLoginInfo(tokenModel: TokenBaseModel?) {
        // The loading UI shown here stays up through getPoiInfo. Only the error path here, or the
        // terminal callbacks in getPoiInfo, dismiss it.
        showLoading()
        // The account query uses EPassport's stored access token, not the token in tokenModel. This chain
        // runs on RxJava 1 schedulers, while getPoiInfo uses RxJava 2.
        ApiServiceHolder.getService().getCurrentAccountInfo(EPassport.getAccessToken())
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Action1 { t: EPassportApiResponse<BizAccountInfo>? ->
                    //当前用户信息
                    RuntimeEnv.PassportProvider.account = t!!.data.bizAccount.login
                    // The account and phone are saved before the store query. onApiError in
                    // getPoiInfo resets both to "" if the query fails.
                    RuntimeEnv.PassportProvider.accountPhone = t.data.bizAccount.loginPhone
                    getPoiInfo(tokenModel)
                }, Action1 { throwable: Throwable? ->
                    dismissLoading()
                    // On failure the chain stops here: loading is hidden, the error message is
                    // appended to the toast, and getPoiInfo is never called.
                    ToastUtils.showFail(this, "获取登录信息失败\n" + throwable?.message)
                    Log2.e("CancelAccountSureFragment", "getLoginInfo:" + throwable?.message)
                })
    }

    //获取POI信息-----------------------------------------------------------------
    private fun getPoiInfo(tokenModel: TokenBaseModel?) {
        // Falls back to "" when the model or its nested token is null. This value is what
        // processPOIInfo saves or forwards.
        val accessToken = tokenModel?.accessToken?.accessToken ?: ""
        showLoading()
        // Steps run in this order: PoiPrepare, then agreement signing if needed, then PoiLoader.
        // The store load therefore always waits for the signing step to emit.
        Observable
                .just(true)//开始，PoiPrepare只是一个Consumer，所以初始值无所谓。
                .doOnNext(PoiPrepare)
                .flatMap {
                    // Emits either the signing result or true. PoiLoader receives that value.
                    getSignAgreementIfNeed()
                }
                .flatMap(PoiLoader)//Poi数据获取。
                .compose(ErpObservableTransformer.transformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErpObserver<Any>() {

                    override fun onNext(data: Any) {
                        // The emitted value is cast to List<PoiInfo> without a type check. A
                        // different payload from PoiLoader would throw ClassCastException here.
                        onPoiInfos(data as List<PoiInfo>)
                    }

                    fun onPoiInfos(poiInfos: List<PoiInfo>) {
                        dismissLoading()
                        processPOIInfo(accessToken, poiInfos)
                    }

                    // A failed store query clears the account, phone and login token that
                    // getLoginInfo and earlier steps set, so no half-logged-in state remains.
                    override fun onApiError(e: com.sankuai.erp.mstore.base.net.exception.ApiException?) {
                        dismissLoading()
                        RuntimeEnv.PassportProvider.accountPhone = ""
                        RuntimeEnv.PassportProvider.account = ""
                        RuntimeEnv.getInstance().loginToken = ""
                        ToastUtils.showFail(this@LoginOrSignUpActivity, "获取门店信息失败\n" + e?.errorMsg)
                        Log2.e("Login", "登录查询POI异常,${e?.errorMsg}")
                    }
                })
    }

    /**
     * A null list does nothing: no navigation and no finish, while the loading UI has already been
     * dismissed by the caller.
     */
    private fun processPOIInfo(token: String, poiInfoList: List<PoiInfo>?) {
        if (poiInfoList != null) {
            // Set for every non-null list. For 3 stores it is true; for 0 or 1 it is false.
            RuntimeEnv.getInstance().hasMultiMerchant = poiInfoList.size > 1
            // With more than one store, the token travels only in the intent extra and this
            // activity is not finished. The loginToken global is not set on this path.
            if (poiInfoList.size > 1) {
                // 多门店的情况下，进入门店选择界面
                val intent = Intent(context, ChooseOrSwitchShopActivity::class.java)
                intent.putExtra("type", Type.CHOOSE.ordinal)
                intent.putExtra("token", token)
                startActivity(intent)
            } else {
                // With exactly one store, the token is saved globally and that store becomes the
                // current merchant before opening main.
                if (!poiInfoList.isEmpty()) {
                    // 保存Token信息
                    RuntimeEnv.getInstance().loginToken = token
                    val poiInfo = poiInfoList[0]
                    RuntimeEnv.MerchantInfo.updateCurrentMerchantInfo(poiInfo)
                    JumpCenter.toMain(this, true)
                } else {
                    // 无门店，需要创建门店
                    val intent = Intent(context, CreatePoiActivity::class.java)
                    // With no stores, the token is handed to the store-creation screen in the
                    // "loginToken" extra.
                    intent.putExtra("loginToken", token)
                    startActivity(intent)
                }
                // Runs for both the single-store and no-store paths, so back navigation from those
                // screens does not return here.
                finish()
            }
        }
    }

    private fun getSignAgreementIfNeed(): Observable<Any> {
        return if (needSignAgreements) {
            // Errors from signing are replaced by SignAgreementFallback through onErrorResumeNext,
            // so the store load can still follow.
            viewModel.signAgreement(SignAgreement(signAgreements))
                    .onErrorResumeNext(SignAgreementFallback)
        } else {
            // With no agreements to sign, true is emitted so the next flatMap step still runs.
            Observable.just(true)
        }
    }
}
