/*
 * Lets a user set a new password and submits it through ResetPasswordPresenter, which reports back
 * through the View2 callbacks on this fragment. onInitBusinessView must run first: it creates the
 * binding and the presenter and hands the fragment to the layout's bindings. onViewDestroyed
 * detaches the presenter. While the user types, the text watcher clears any error styling and
 * toggles the confirm button. onConfirm checks the password and sends it along with the "ticket"
 * argument. On success, a dialog clears user data and opens the login screen in password mode.
 */
package com.sankuai.erp.mstore.login.forget

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.epassport.base.error.ErrorHandler
import com.meituan.epassport.base.utils.StringUtils
import com.meituan.epassport.manage.forgot.contract.ResetPasswordContract
import com.meituan.epassport.manage.forgot.presenter.ResetPasswordPresenter
import com.meituan.erp.widgets.toast.ToastUtils
import com.sankuai.erp.mstore.R
import com.sankuai.erp.mstore.business.base.fragment.BaseStateFragment
import com.sankuai.erp.mstore.business.runtime.JumpCenter
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.erp.mstore.databinding.MstoreModifyPasswordFragmentBinding
import com.sankuai.erp.mstore.login.LoginType
import com.sankuai.erp.mstore.login.viewmodel.IdentityCheckViewModel
import com.sankuai.mstore.widget.dialog.MessageDialog
import com.sankuai.mstore.widget.dialog.OnDialogClickListener
import java.util.regex.Pattern

class ResetPasswordFragment : BaseStateFragment<IdentityCheckViewModel>(), ResetPasswordContract.View2 {
    /**
     * Assigned in onInitBusinessView, so onViewDestroyed or onConfirm running before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: ResetPasswordPresenter
    private lateinit var mBinding: MstoreModifyPasswordFragmentBinding

    override fun onInitBusinessView(inflater: LayoutInflater, container: ViewGroup?): View {
        mBinding = MstoreModifyPasswordFragmentBinding.inflate(inflater, container, false)
        // Gives the binding this fragment's lifecycle so any live-data expressions in the layout
        // refresh only while the fragment is active.
        mBinding.setLifecycleOwner(this)
        mBinding.fragment = this
        // The presenter gets this fragment as its view, so its results arrive in showLoading,
        // hideLoading, onResetSuccess and onResetError.
        mPresenter = ResetPasswordPresenter(this)
        initView()
        return mBinding.root
    }

    override fun onViewReady() {
    }

    private fun initView() {
        setTitle(getString(R.string.mstore_forget_pwd_prompt_text))
        mBinding.ngPassword.setInputType(InputType.TYPE_CLASS_TEXT)
        mBinding.ngPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's editable text directly instead of the s parameter, so the
                // check sees the full current contents.
                val pwd = mBinding.ngPassword.getEditableText().toString()
                // Only length is checked here, e.g. "12345" keeps confirm disabled while "123456"
                // enables it, even though onConfirm will then reject an all-digit password.
                mBinding.ngConfirm.isEnabled = StringUtils.isNotEmpty(pwd) && pwd.length > 5
                // Each keystroke undoes the error styling that a failed onConfirm applied,
                // restoring the normal line and text colours.
                mBinding.pwdErrorPrompt.visibility = View.GONE
                mBinding.pwdLine.background = ContextCompat.getDrawable(context!!, R.color.DivideLineColor)
                mBinding.ngPassword.setTextColor(ContextCompat.getColor(context!!, R.color.TitleColor))
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    // 6 to 16 letters and digits, neither only digits nor only letters
    private fun isValidPassword(str: String): Boolean {
        // Two lookaheads reject all-digit and all-letter input before the length check: "abc123"
        // matches, "123456" and "abcdef" fail, "ab12" is too short.
        val passwordRegex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$"
        val pattern = Pattern.compile(passwordRegex)
        val matcher = pattern.matcher(str)
        return matcher.matches()
    }

    @NonNull
    override fun obtainViewModel(): IdentityCheckViewModel {
        return ViewModelProviders.of(this).get(IdentityCheckViewModel::class.java)
    }

    override fun onViewDestroyed() {
        mPresenter.detach()
    }

    override fun getPageTag(): String? {
        return ""
    }

    fun onConfirm(view: View?) {
        val pwd = mBinding.ngPassword.getText().toString()
        // On failure confirm stays disabled until the next edit, when the watcher re-evaluates it.
        if (!isValidPassword(pwd)) {
            mBinding.pwdErrorPrompt.visibility = View.VISIBLE
            mBinding.pwdLine.background = ContextCompat.getDrawable(context!!, R.color.mstore_input_pwd_error_prompt)
            mBinding.ngPassword.setTextColor(ContextCompat.getColor(context!!, R.color.mstore_input_pwd_error_prompt))
            mBinding.ngConfirm.isEnabled = false
        } else {
            if (arguments != null) {
                // A missing key yields null, which is passed to the presenter unchanged.
                val ticket = arguments!!.getString("ticket")
                mPresenter.resetPasswordByTicket(ticket, pwd)
            } else {
                ToastUtils.showFormatted(context, "参数错误")
            }

        }
    }

    override fun getFragmentActivity(): FragmentActivity {
        // Throws when the fragment is detached, whereas getHostActivity returns null instead.
        return activity!!
    }

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    override fun showLoading() {
        // The qualified super picks BaseStateFragment's implementation for this View2 method.
        super<BaseStateFragment>.showLoading()
    }

    override fun hideLoading() {
        super<BaseStateFragment>.hideLoading()
    }

    override fun onResetSuccess() {
        // Skips the dialog once the fragment is detached, since the context!! calls below would
        // otherwise throw.
        if (activity == null) return
        val bundle = Bundle()
        // The login screen receives the enum's ordinal under "loginType", so reordering LoginType
        // would change which mode opens.
        bundle.putInt("loginType", LoginType.PWD.ordinal)
        // Not cancelable, so the button is the only way out and the session is always cleared
        // before leaving.
        MessageDialog.newBuilder()
                .setTitle("修改密码成功")
                .setButtonText("重新登录")
                .setCancelable(false)
                .setListener(object : OnDialogClickListener {
                    override fun onDialogClick(dialog: Dialog) {
                        dialog.dismiss()
                        // User data is cleared before the jump to login so the login screen starts
                        // without the old session.
                        RuntimeEnv.getInstance().clearUserData()
                        JumpCenter.toLogin(context!!, bundle, true)
                    }
                })
                .build(context)
                .show()
    }

    override fun onResetError(e: Throwable?) {
        showErrorMsg(e)
    }

    private fun showErrorMsg(e: Throwable?) {
        val error = ErrorHandler.getInstance().handleError(e)
        // A toast appears only when the handler maps the error to a non-null result that asks to
        // be shown; otherwise the error is dropped silently.
        if (error != null && error.shouldShow()) {
            showToast(error.message)
        }
    }

    companion object {
        private const val TAG = "ModifyPasswordFragment"
    }
}
