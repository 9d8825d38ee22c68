/*
 * Shows the phone-number login or sign-up form and forwards user actions to
 * EPassportLoginOrSignUpPresenter, which reports back through the LoginSignUpResultView callbacks
 * such as onCodeSent and onLoginSucceeded. The user first requests an SMS or voice code; from that
 * reply the presenter decides whether a later submit logs in or signs up. The chosen country code
 * and the isVoiceLogin flag live in fields and are read each time a code is requested or the form
 * is submitted. A WeChat client runs alongside, and once its state callback has fired, submits
 * carry its auth code so the presenter can bind the account after login.
 */
package com.meituan.epassport.base.loginandsignup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.ResourceIds;
import com.meituan.epassport.base.constants.PassportConstants;
import com.meituan.epassport.base.error.DialogShowException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.login.LoginInterceptor;
import com.meituan.epassport.base.login.chooseaccount.EPassportChoseAccountFragment;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.RxStateBinder;
import com.meituan.epassport.base.theme.core.ThemeManager;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.meituan.epassport.base.thirdparty.loginbywx.IWxLoginPresenter;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginCallback;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginClientImpl;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem2;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.concurrent.TimeUnit;

public class EPassportLoginOrSignUpFragment extends BaseFragment implements LoginSignUpResultView, WxLoginCallback {

    /**
     * Creates a plain instance.
     */
    public static EPassportLoginOrSignUpFragment newInstance() {
        return new EPassportLoginOrSignUpFragment();
    }
    /**
     * Created in onCreate with this fragment as its view; its pending requests are cleared through
     * hide() in onDestroy.
     */
    private EPassportLoginOrSignUpPresenter presenter;
    private EPassportDropDown interCodeDropDown;
    private EPassportFormEditText mobileInput;
    private EPassportFormEditText smsCodeInput;
    private CountdownButton captchaButton;
    /**
     * Receives this fragment as its WxLoginCallback, so authorization results and login errors
     * come back to the WeChat callback methods below; it is paused and destroyed along with the
     * fragment.
     */
    private IWxLoginPresenter wxLoginPresenter;
    private LinearLayout thirdPlatformLayout;
    /**
     * Made visible by onWxStateChanged; its starting visibility comes from the layout.
     */
    private TextView wxInfoLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EPassportLoginOrSignUpPresenter(this);
        wxLoginPresenter = new WxLoginClientImpl(this, EPassport.getIntentFlags(), EPassport.getRedirectUri());
        // Read by bindViews to show or hide the third-party row; onCreate runs before
        // onViewCreated, so the value is set by then.
        wxAvailable = WxLoginApi.isAvailable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(ResourceIds.layout.epassport_login_or_signup_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * @see #initInterCodeDropDown()
     * @see #initCaptchaButton()
     */
    protected void bindViews(View view) {
        mobileInput = (EPassportFormEditText) view.findViewById(ResourceIds.id.ep_input_mobile);
        smsCodeInput = (EPassportFormEditText) view.findViewById(ResourceIds.id.ep_input_smscode);
        final Button login = (Button) view.findViewById(ResourceIds.id.mobile_login_btn);
        final TextView voiceLogin = (TextView) view.findViewById(ResourceIds.id.tv_voice_login);
        login.setBackgroundResource(ThemeManager.getButtonBackgroundRes());

        // Both init methods return early when their input field is null, so they must run after
        // the findViewById calls above.
        initInterCodeDropDown();
        initCaptchaButton();
        // throttleFirst passes the first click and drops the rest for one second, so a double tap
        // sends one request.
        com.jakewharton.rxbinding.view.RxView.clicks(login).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onLoginButtonClick);
        com.jakewharton.rxbinding.view.RxView.clicks(voiceLogin).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onVoiceLoginClick);

        thirdPlatformLayout = (LinearLayout) view.findViewById(ResourceIds.id.third_platform_layout);
        // The third-party row follows the availability read in onCreate; onWxStateChanged can
        // change it later.
        if (wxAvailable) {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        } else {
            thirdPlatformLayout.setVisibility(View.GONE);
        }

        View icon = view.findViewById(ResourceIds.id.other_login_icon);
        com.jakewharton.rxbinding.view.RxView.clicks(icon).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onWxLoginClick);

        wxInfoLayout = (TextView) view.findViewById(ResourceIds.id.wx_info_layout);

        // validateLoginInput still checks both fields on each click, so the submit path does not
        // rely only on this button binding.
        RxStateBinder.create()
                .addInput(mobileInput.getEditText())
                .addInput(smsCodeInput.getEditText())
                .bindButton(login);
    }

    /**
     * The click payload is unused; the throttled event only triggers the submit.
     */
    private void onLoginButtonClick(Void aVoid) {
        submitLogin();
    }

    private void onVoiceLoginClick(Void aVoid) {
        requestVoiceCode();
    }

    private void onWxLoginClick(Void aVoid) {
        // The outcome comes back through this fragment's WxLoginCallback methods, such as
        // onWxCodeReceived and onWxLoginError.
        wxLoginPresenter.requestAuth();
    }

    /**
     * Country code sent with every code request and submit; it starts at
     * PassportConstants.DEFAULT_INTER_CODE and changes only through onInterCodeSelected.
     */
    private int interCode;

    /**
     * 设置国家和地区的下拉菜单, 初始化地区码默认值
     */
    private void initInterCodeDropDown() {
        // With no mobile field there is nowhere to attach the dropdown, and interCode then keeps
        // the int default 0.
        if (mobileInput == null) {
            return;
        }
        interCode = PassportConstants.DEFAULT_INTER_CODE;
        interCodeDropDown = DropDownFactory.createDropDown(getActivity(), PassportConstants.COUNTRY_CODE_ITEMS,
                getString(ResourceIds.string.epassport_phone_inter_code_default), this::onInterCodeSelected);
        // When the factory returns null no dropdown is shown and interCode keeps its default.
        if (interCodeDropDown != null) {
            mobileInput.addLeftView(interCodeDropDown);
        }
    }

    /**
     * 选择国家和地区的下拉菜单监听事件
     *
     * @param selectItem dropdown item
     * @see #initInterCodeDropDown()
     */
    private void onInterCodeSelected(Object selectItem) {
        // Other item types are ignored, leaving both the label and interCode unchanged.
        if (selectItem instanceof DropDownItem2) {
            DropDownItem2 dropDownItem = (DropDownItem2) selectItem;
            interCodeDropDown.setText(dropDownItem.getText());
            // The item's numeric value becomes the country code used by the next code request and
            // submit.
            interCode = dropDownItem.getValue();
        }
    }

    /**
     * 设置获取短信验证码按钮
     */
    private void initCaptchaButton() {
        // Without the code field the button has nowhere to go, so captchaButton stays null;
        // startCountdown checks for that.
        if (smsCodeInput == null) {
            return;
        }
        captchaButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(layoutParams);
        captchaButton.setTextColor(android.support.v4.content.ContextCompat.getColorStateList(getContext(),
                ResourceIds.color.epassport_sign_up_color_get_captcha));
        captchaButton.setTextSize(14);
        captchaButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                ResourceIds.color.epassport_color_transparent));
        captchaButton.setText(getString(ResourceIds.string.epassport_retrieve_code));
        captchaButton.setNeedThemeColor(true);
        captchaButton.setOnClickListener(this::onCaptchaButtonClick);
        // When the countdown finishes the button is re-enabled through enableCaptchaButton.
        captchaButton.setCompletionListener(this::enableCaptchaButton);
        smsCodeInput.addRightView(captchaButton);
    }

    /**
     * 校验手机号后请求短信验证码
     *
     * @param view captchaButton
     * @see #initCaptchaButton()
     */
    private void onCaptchaButtonClick(View view) {
        // Only the phone field is checked, because a code is requested before one exists.
        if (!validateField(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_mobile_can_not_be_null);
            return;
        }
        // Spaces are stripped, so "138 0013 8000" is sent as "13800138000".
        final String mobile = mobileInput.getText().replace(" ", "");
        // Cleared so that the next submit reports SMS and onCodeSent starts the countdown.
        isVoiceLogin = false;
        presenter.sendSmsCode(interCode, mobile);
    }

    /**
     * 倒计时结束后重新启用获取验证码按钮
     */
    private void enableCaptchaButton() {
        captchaButton.setButtonEnabled();
    }

    /**
     * Hands the current fields to the presenter, which still only shows a prompt if no code reply
     * has arrived for this exact number.
     */
    protected void submitLogin() {
        if (!validateLoginInput()) {
            return;
        }
        // Stripped the same way as in the code request, because the presenter compares this string
        // with the number the code was requested for, and any difference resets its state.
        final String mobile = mobileInput.getText().replace(" ", "");
        final String smsCode = smsCodeInput.getText().replace(" ", "");
        // The type of the code requested last: VOICE after requestVoiceCode, SMS otherwise.
        final String verifyType = isVoiceLogin ? "VOICE" : "SMS";
        // Takes the WeChat path once a state callback has arrived; the auth code may be null or
        // empty, and the presenter then logs in without binding.
        if (wxLoginEnabled && wxLoginPresenter != null) {
            presenter.loginOrSignUpWithWxAndVerifyType(interCode, mobile, smsCode, verifyType, wxLoginPresenter.getAuthCode());
        } else {
            presenter.loginOrSignUpWithVerifyType(interCode, mobile, smsCode, verifyType);
        }
    }

    /**
     * 验证登录表单是否合法
     *
     * @see #validateField(EPassportFormEditText, boolean)
     */
    private boolean validateLoginInput() {
        // The phone is checked first, so when both fields are empty only the phone field is marked
        // and only the phone hint toast appears.
        if (!validateField(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_login_phone_number_hint);
            return false;
        }
        if (!validateField(smsCodeInput, false)) {
            showToastRes(ResourceIds.string.epassport_retrieve_code_hint);
            return false;
        }
        return true;
    }

    /**
     * Set by requestVoiceCode and cleared by onCaptchaButtonClick, so it reflects the latest code
     * request; submitLogin and onCodeSent read it.
     */
    private boolean isVoiceLogin = false;

    private void requestVoiceCode() {
        if (!validateField(mobileInput, true)) {
            showToastRes(ResourceIds.string.epassport_mobile_can_not_be_null);
            return;
        }
        final String mobile = mobileInput.getText().replace(" ", "");
        // Set before the request goes out, so it stays true even if sending fails.
        isVoiceLogin = true;

        presenter.sendVoiceCode(interCode, mobile);
    }

    /**
     * Returns true only for a non-null field whose text is non-empty after spaces are removed. A
     * field holding only "   " fails and gets the phone or captcha error message according to
     * isMobileInput, while a null field returns false without any error state.
     */
    private boolean validateField(EPassportFormEditText inputField, boolean isMobileInput) {
        if (inputField != null) {
            String inputText = inputField.getText().replace(" ", "");
            if (ResourceUtils.isEmpty(inputText)) {
                if (isMobileInput) {
                    inputField.setErrorMsg(inputField.getContext().getString(ResourceIds.string
                            .epassport_register_error_need_phone));
                } else {
                    inputField.setErrorMsg(inputField.getContext().getString(ResourceIds.string
                            .epassport_register_error_need_captcha));
                }
                inputField.setErrorViewState();
                return false;
            }
            return true;
        }
        return false;
    }

    private void startCountdown() {
        if (captchaButton != null) {
            captchaButton.start();
        }
    }

    @Override
    public void onCodeSent() {
        // Skips the toast and countdown when ActivityUtils reports the host activity invalid.
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        showToastRes(ResourceIds.string.epassport_login_send_sms_success);
        // The SMS button countdown runs only after an SMS request, not after a voice request.
        if (!isVoiceLogin)
            startCountdown();
    }

    @Override
    public void onCodeSendError(Throwable e) {
        // Errors that are not ApiException show nothing here.
        if (e instanceof ApiException) {
            showToastMessage(((ApiException) e).getErrorMsg());
        }
    }

    @Override
    public void onLoginSucceeded(TokenBaseModel token) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        String message = getString(ResourceIds.string.epassport_login_success);
        // 登录成功
        if (!TextUtils.isEmpty(message)) {
            showToastMessage(message);
        }
        // Closing the host activity ends the login screen.
        getActivity().finish();
    }

    @Override
    public void onSignUpSuccess(TokenBaseModel token) {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }

        showToastRes(ResourceIds.string.epassport_login_success);
        getActivity().finish();
    }

    @Override
    public void onMobileSwitch(MobileInfoNew encryptedPhone, MobileSwitchResponse switchResponse,
                               boolean isThirdPartAuth, String code) {
        // Shows the account chooser as a child fragment; the interceptor below handles what
        // happens after a switch or an error inside it.
        EPassportChoseAccountFragment.showFragment(getChildFragmentManager(), null,
                encryptedPhone, switchResponse, isThirdPartAuth, code,
                new LoginInterceptor() {
                    @Override
                    public boolean shouldInterceptMobileSwitch(MobileSwitchResponse mobileSwitchResponse) {
                        // Finishes with a success toast when the phone field is empty or the
                        // plugin does not handle the switch; if the plugin handles it, the screen
                        // stays open. True is returned on every path, marking the switch as
                        // intercepted.
                        FragmentActivity activity = getActivity();
                        final String mobile = mobileInput.getText().replace(" ", "");
                        if (activity instanceof FragmentActivity && (TextUtils.isEmpty(mobile)
                                || !PluginManager.getPlugin().handleMobileSwitch(getHostActivity(), mobileSwitchResponse, interCode, mobile))) {
                            // 登录成功
                            showToastRes(ResourceIds.string.epassport_login_success);
                            getActivity().finish();
                        }
                        return true;
                    }

                    @Override
                    public boolean shouldInterceptError(Throwable throwable) {
                        // A toast appears only when the plugin leaves the error unhandled,
                        // ErrorHandler returns a non-null result, and that result asks for a
                        // toast.
                        DialogShowException e = ErrorHandler.getInstance().handle(throwable);
                        // 只将没有对话框弹窗的原文errMsg弹出来
                        if (!PluginManager.getPlugin().handleLoginError(getHostActivity(), e) && e != null) {
                            if (e.needShowToast()) {
                                showToastMessage(e.getErrorMsg());
                            }
                        }
                        return true;
                    }
                });

    }

    @Override
    public void onSwitchFailed(Throwable ex) {
        // Used by the presenter for failed logins and sign-ups; non-ApiException errors show
        // nothing.
        if (ex instanceof ApiException) {
            showToastMessage(((ApiException) ex).getErrorMsg());
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        // Both loading methods skip the progress change when the host activity is invalid, because
        // network replies can arrive after it is gone.
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        if (ActivityUtils.isInvalid(getActivity())) {
            return;
        }
        showProgress(false);
    }

    /**
     * wxAvailable starts from WxLoginApi.isAvailable and becomes the opposite of isBind in
     * onWxStateChanged; wxLoginEnabled picks the WeChat submit path in submitLogin.
     */
    private boolean wxAvailable;
    private boolean wxLoginEnabled;

    @Override
    public void onThirdPartyBound() {
    }

    @Override
    public void onThirdPartyError(Throwable e) {
    }

    @Override
    public void onWxLoginError(Throwable error) {
        if (error instanceof ApiException) {
            final ApiException apiException = (ApiException) error;
            // Falls back to a fixed failure message when the server message is empty or the error
            // is not an ApiException.
            if (TextUtils.isEmpty(apiException.getErrorMsg())) {
                ToastUtils.show(getHostActivity(), "微信登录失败");
            } else {
                ToastUtils.show(getHostActivity(), apiException.getErrorMsg());
            }
        } else {
            ToastUtils.show(getHostActivity(), "微信登录失败");
        }
    }

    @Override
    public void onWxCodeReceived(String code) {
        // An empty code means no authorization result, so no third-party login is attempted.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The code is exchanged through the same WeChat client, with the same category string the
        // presenter uses when binding.
        wxLoginPresenter.loginByThirdParty("WECHAT_MOBILE_APP", code);
    }

    @Override
    public void onWxStateChanged(String state, boolean isBind) {
        wxAvailable = !isBind;
        // The callback can arrive before the views exist; wxAvailable is still updated for
        // bindViews, but wxLoginEnabled is not set in that case.
        if (thirdPlatformLayout == null) {
            return;
        }
        if (isBind) {
            thirdPlatformLayout.setVisibility(View.GONE);
        } else {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        }
        // Set on every state callback, bound or not. Every later submit then goes through
        // loginOrSignUpWithWxAndVerifyType.
        wxLoginEnabled = true;
        wxInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPluginReady() {

    }

    @Override
    public void onPause() {
        presenter.onPause();
        wxLoginPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // hide clears the presenter's pending requests, so network replies stop reaching this
        // fragment once it is destroyed.
        presenter.hide();
        wxLoginPresenter.onDestroy();
        super.onDestroy();
    }

}
