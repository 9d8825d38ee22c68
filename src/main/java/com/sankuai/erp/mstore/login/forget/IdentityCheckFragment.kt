/*
 * Drives the identity check step of password recovery: the user enters a phone number and an SMS
 * code, the code is sent and verified through AccountListPresenter, and this fragment receives the
 * results as AccountListContract.View2 callbacks. Text watchers on both inputs keep the next
 * button enabled only while both fields are non-empty. After a successful check, showAccountList
 * asks IdentityCheckViewModel for the account tied to the phone number and observes its LiveData.
 * When that answer arrives, it opens ResetPasswordFragment and passes the matching account's
 * ticket. Errors from sending or listing are routed through ErrorHandler and shown as toasts,
 * unless the activity is finishing.
 */
package com.sankuai.erp.mstore.login.forget

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.epassport.base.error.ErrorHandler
import com.meituan.epassport.base.utils.ActivityUtils
import com.meituan.epassport.base.utils.PhoneValidator
import com.meituan.epassport.base.utils.ResourceUtils
import com.meituan.epassport.base.utils.ViewUtils
import com.meituan.epassport.manage.forgot.contract.AccountListContract
import com.meituan.epassport.manage.forgot.model.AccInfo
import com.meituan.epassport.manage.forgot.presenter.AccountListPresenter
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.base.utils.KeyboardUtils
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.databinding.MstoreCheckIdentityFragmentBinding
import com.sankuai.erp.mstore.login.forget.bean.AccountInfo
import com.sankuai.erp.mstore.login.viewmodel.IdentityCheckViewModel
import com.sankuai.ng.common.log.Log2

/**
 * 验证身份-验证手机号和验证码界面
 */
class IdentityCheckFragment : BaseStateFragment<IdentityCheckViewModel>(), AccountListContract.View2 {

    companion object {
        private const val TAG = "IdentityCheckFragment"

        /**
         * The only area code this screen uses: interCode always returns it, and both sendSms and
         * verifySms receive it as a string, so 86 becomes "86".
         */
        private const val INTER_CODE_ZH = 86

        private const val MOBILE_LENGTH = 11
    }

    /**
     * Assigned in onInitBusinessView; any access before that, such as a watcher or click, would
     * throw because the property is lateinit.
     */
    private lateinit var mBinding: MstoreCheckIdentityFragmentBinding

    /**
     * Created in initView, so the click handlers check it for null before calling it.
     */
    private var mVerifySmsPresenter: AccountListPresenter? = null

    /**
     * Setting lifecycleOwner lets LiveData used in the layout's bindings update the views, and
     * setting fragment exposes this fragment to the layout's binding variables.
     */
    override fun onInitBusinessView(inflater: LayoutInflater, container: ViewGroup?): View {
        mBinding = MstoreCheckIdentityFragmentBinding.inflate(inflater, container, false)
        mBinding.lifecycleOwner = this
        mBinding.fragment = this
        initView()
        return mBinding.root
    }

    private fun initView() {
        // 屏幕右侧不显示
        setRightButtonVisible(false)
        setTitle(getString(R.string.mstore_forget_pwd_prompt_text))
        mBinding.sendCodeButton.apply {
            setTextEnableColor(R.color.black)
            // Runs when the send-code countdown finishes.
            setCompletionListener { setButtonEnabled() }
        }
        mVerifySmsPresenter = AccountListPresenter(this)
        addInputStatusWatcher()
    }

    private fun addInputStatusWatcher() {
        mBinding.ngPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both fields share this logic, so an edit in either one recomputes whether the
                // next button may be enabled.
                refreshButtonStatus(inputStatus)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        mBinding.smsCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshButtonStatus(inputStatus)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    private fun refreshButtonStatus(status:Boolean){
        mBinding.ngNextBtn.isEnabled = status
    }

    /**
     * True only when both the phone and SMS fields are non-empty; the content is not validated
     * here.
     */
    val inputStatus: Boolean
        get() {
            return (ResourceUtils.isNotEmpty(mobile)
                    && ResourceUtils.isNotEmpty(smsCode))
        }

    /**
     * 倒计时
     */
    private fun startCount() {
        mBinding.sendCodeButton.startCountdown()
    }

    private val mobile: String
        get() {
            return ViewUtils.getText(mBinding.ngPhoneNumber)
        }
    val smsCode: String?
        get() {
            return ViewUtils.getText(mBinding.smsCodeInput)
        }

    override fun onStart() {
        super.onStart()
        // Syncs the button with text that is already present when the page becomes visible, since
        // the watchers fire only on later edits.
        refreshButtonStatus(inputStatus)
    }

    @NonNull
    override fun obtainViewModel(): IdentityCheckViewModel {
        return ViewModelProviders.of(this).get(IdentityCheckViewModel::class.java)
    }

    fun getSmsCode(v:View){
        // Checks run in order, and each failure shows a toast and stops: an empty number is caught
        // first, then a number that PhoneValidator rejects.
        val mobile = mobile

        // 校验手机号码是否为空
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.mstore_phone_number_hint))
            return
        }

        // 校验手机号码是否有效
        if (!PhoneValidator.isValid(mobile)) {
            showToast(ResourceUtils.getString(R.string.mstore_validate_phone_input_effective))
            return
        }

        // The interCode value becomes a string by concatenation before it is sent along with the
        // mobile number.
        if (mVerifySmsPresenter != null) {
            // 设置区号
            mVerifySmsPresenter!!.sendSms("" + interCode, mobile)
        }
    }

    fun onNextClick(v:View){
        KeyboardUtils.hideKeyboard(v)
        if (mVerifySmsPresenter != null) {
            // 设置区号
            mVerifySmsPresenter!!.verifySms("" + interCode, mobile, smsCode)
        }
    }

    override fun onSendError(e: Throwable?) {
        Log2.error(TAG, "sendSmsCodeFail: ", e)
        // The error is always logged, but the toast is skipped once the activity is finishing.
        if (ActivityUtils.isFinishing(activity)) {
            return
        }
        showErrorMsg(e)
    }

    override fun onSmsSent() {
        showToast("\u53d1\u9001\u6210\u529f")
        // The countdown starts only after the presenter reports that the SMS was sent, not when
        // the button is clicked.
        startCount()
    }

    override fun showAccountList(info: AccInfo?) {
        if (ActivityUtils.isFinishing(activity)) {
            return
        }
        KeyboardUtils.hideKeyboard(activity)
        // Removes observers left by an earlier call, so repeated successes do not stack observers
        // or open the reset page more than once.
        getViewModel().mAccountInfoLiveData.removeObservers(viewLifecycleOwner)
        // LiveData delivers its current value to a new observer right away, so this flag stays
        // false until after observe returns; a stale result from an earlier query is then ignored.
        var awaitingQuery = false
        getViewModel().mAccountInfoLiveData
            .observe(viewLifecycleOwner, Observer<AccountInfo> { accountInfo ->
                if (!awaitingQuery) {
                    return@Observer
                }
                val fragment =
                    startFragment(ResetPasswordFragment::class.java, null) as ResetPasswordFragment
                val bundle = Bundle()
                // Uses the ticket of the first list entry whose login matches the returned
                // account; if there is no match or a value is null, the bundle stays empty.
                if (accountInfo != null && info != null && info.list != null) {
                    for (item in info.list) {
                        if (item.login == accountInfo.login) {
                            bundle.putString("ticket", item.ticket)
                            break
                        }
                    }
                }
                fragment.arguments = bundle
            })
        awaitingQuery = true
        // The query uses the raw text of the phone field, which is the same number that was
        // verified.
        getViewModel().getAccountInfoByPhone(mBinding.ngPhoneNumber.text.toString())
    }

    override fun onAccountListError(e: Throwable?) {
        if (ActivityUtils.isFinishing(activity)) {
            return
        }
        showErrorMsg(e)
    }

    override fun getFragmentActivity(): FragmentActivity? {
      return  activity
    }

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    override fun showLoading() {
        // The qualified super selects BaseStateFragment's implementation for this contract method.
        super<BaseStateFragment>.showLoading()
    }

    override fun hideLoading() {
        super<BaseStateFragment>.hideLoading()
    }


    private fun showErrorMsg(throwable: Throwable?) {
        // 自定义错误处理
        val errorCode = ErrorHandler.getInstance().handle(throwable)
        // A null result, or one marked as not to be shown, suppresses the toast.
        if (errorCode == null || !errorCode.shouldShow()) {
            return
        }
        showToast(errorCode.message)
    }

    private val interCode: Int
        get() {
            return INTER_CODE_ZH
        }

    override fun getPageTag(): String? {
        return ""
    }
}
