/*
 * Runs the phone-number and verification-code login or sign-up screen, with WeChat login offered
 * as an alternative. The user picks a country code and enters a number, and LoginOrSignUpPresenter
 * is asked to send an SMS or voice code and then to log in or sign up. Results come back through
 * the LoginOrSignUpView callbacks, and a successful login finishes the host activity.
 * WxLoginPresenter drives WeChat login; once it reports a bind status, wxBound makes the next
 * phone login also carry the WeChat code and user info. The fields countryCode, isVoiceMode,
 * wxBound and showThirdPartyLogin are the state shared between the click handlers and the
 * callbacks, and both presenters receive onPause and onDestroy.
 */
package com.meituan.epassport.libcore.modules.loginandsignup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.view.CountdownButton;
import com.meituan.epassport.libcore.modules.chooseaccount.EPassportChoseAccountFragment;
import com.meituan.epassport.libcore.modules.chooseaccount.ChooseAccountListener;
import com.meituan.epassport.libcore.modules.loginbywx.WxLoginPresenter;
import com.meituan.epassport.libcore.modules.loginbywx.WxLoginView;
import com.meituan.epassport.libcore.modules.loginv2.model.MobileInfoNew;
import com.meituan.epassport.libcore.networkv2.model.MobileSwitchResponse;
import com.meituan.epassport.libcore.networkv2.model.TokenBaseModel;
import com.meituan.epassport.libcore.ui.CountryCodeDialog;
import com.meituan.epassport.libcore.utils.LoginConstants;
import com.meituan.epassport.libcore.wxapi.WXUserInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.plugins.callbacks.HookManager;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.ActivityUtils;
import com.meituan.epassport.utils.PhoneUtils;
import com.meituan.epassport.utils.ToastUtils;
import com.meituan.epassport.widgets.dropdown.DropDownItem;
import com.meituan.epassport.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.widgets.edittext.EPassportFormEditText;

import java.util.concurrent.TimeUnit;

/*
 * 登录、注册
 */
public class EPassportLoginOrSignUpFragment extends BaseFragment implements LoginOrSignUpView, WxLoginView {

    // 输入手机号
    private EPassportFormEditText mobileInput;
    // 输入验证码
    private EPassportFormEditText smsCodeInput;
    // 登录
    private Button loginButton;
    // 语音登录
    private TextView voiceLoginView;
    // 选择国家码
    private EPassportDropDown countryDropDown;
    // 国家码
    private int countryCode;
    // 获取验证码
    private CountdownButton captchaButton;
    // 第三方登录
    private LinearLayout thirdPlatformLayout;
    // 绑定微信信息
    private ConstraintLayout wxInfoLayout;
    // 微信名称
    private TextView wxNameView;
    // 手机验证码登录presenter
    private LoginOrSignUpPresenter loginPresenter;
    // 微信登录presenter
    private WxLoginPresenter wxLoginPresenter;
    /**
     * Decides whether a successful send starts the countdown, and the code type (SMS or VOICE)
     * sent with the login. The SMS button sets it false and the voice link sets it true.
     */
    private boolean isVoiceMode = false;

    // 第三方登录图标是否显示
    private boolean showThirdPartyLogin = true;
    // 登录时是否携带微信信息
    private boolean wxBound;

    /**
     * No arguments bundle is set, so the fragment starts with the default country code and with
     * third-party login shown.
     */
    public static EPassportLoginOrSignUpFragment newInstance() {
        EPassportLoginOrSignUpFragment fragment = new EPassportLoginOrSignUpFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are created here, before onViewCreated wires the click handlers that call
        // them and before the lifecycle methods forward onResume, onPause and onDestroy to them.
        loginPresenter = new LoginOrSignUpPresenter(this);
        wxLoginPresenter = new WxLoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epassport_login_or_signup_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileInput = (EPassportFormEditText) view.findViewById(R.id.ep_input_mobile);
        smsCodeInput = (EPassportFormEditText) view.findViewById(R.id.ep_input_smscode);
        loginButton = (Button) view.findViewById(R.id.mobile_login_btn);
        voiceLoginView = (TextView) view.findViewById(R.id.tv_voice_login);
        // The login button takes its background from the shared ThemeConfig instead of from the
        // layout.
        loginButton.setBackgroundResource(ThemeConfig.INSTANCE.getLoginButtonBackground());
        // Both setup methods must run after the input fields are looked up, because each one
        // returns early and adds nothing when its input field is null.
        setupCountryDropDown();
        setupCaptchaButton();

        // Events from the login button and the voice-login link are obtained through e.d, passed
        // through n with a one-second argument, and handed to onLoginClicked and
        // onVoiceLoginClicked.
        com.jakewharton.rxbinding.view.e.d(loginButton).n(1L, TimeUnit.SECONDS)
                .g(this::onLoginClicked);
        com.jakewharton.rxbinding.view.e.d(voiceLoginView).n(1L, TimeUnit.SECONDS)
                .g(this::onVoiceLoginClicked);

        thirdPlatformLayout = (LinearLayout) view.findViewById(R.id.third_platform_layout);
        // onWxBindStatusChanged can clear showThirdPartyLogin before this view exists, because it
        // stores the flag and returns while thirdPlatformLayout is still null, so the visibility
        // is applied here from the flag.
        if (showThirdPartyLogin) {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        } else {
            thirdPlatformLayout.setVisibility(View.GONE);
        }
        // The third-party icon starts WeChat login through WxLoginPresenter, using the same e.d
        // and n wiring as the buttons above.
        com.jakewharton.rxbinding.view.e.d(view.findViewById(R.id.other_login_icon)).n(1L, TimeUnit.SECONDS)
                .g(this::onThirdPartyLoginClicked);
        wxInfoLayout = (ConstraintLayout) view.findViewById(R.id.wx_info_layout);
        wxNameView = (TextView) view.findViewById(R.id.wx_name);
    }

    /**
     * 登录按钮点击
     */
    final void onLoginClicked(Void nothing) {
        submitLogin();
    }

    private void onVoiceLoginClicked(Void nothing) {
        requestVoiceCode();
    }

    private void onThirdPartyLoginClicked(Void nothing) {
        wxLoginPresenter.startWxLogin();
    }

    @Override
    public void onResume() {
        // Only the WeChat presenter receives onResume; both presenters receive onPause and
        // onDestroy.
        wxLoginPresenter.onResume();
        super.onResume();
    }

    /**
     * 设置国家码下拉框
     */
    private void setupCountryDropDown() {
        if (mobileInput == null) {
            return;
        }
        // Each time the view is built, countryCode goes back to the default. The dropdown listener
        // later replaces it and the label together when the user picks an item, and ignores any
        // response that is not a DropDownItem.
        countryCode = LoginConstants.DEFAULT_COUNTRY_CODE;
        countryDropDown = CountryCodeDialog.createDropDown(getActivity(), LoginConstants.COUNTRY_CODES,
                getString(R.string.epassport_phone_inter_code_default), new CountryCodeDialog.CountryCodeListener() {
            @Override
            public void onItemSelected(Object response) {
                if (response instanceof DropDownItem) {
                    DropDownItem dropDownItem = (DropDownItem) response;
                    countryDropDown.setText(dropDownItem.getDisplayName());
                    countryCode = dropDownItem.getCode();
                }
            }
        });
        // If createDropDown returns null, no picker is attached and countryCode keeps the default
        // for every request.
        if (countryDropDown != null) {
            mobileInput.addLeftView(countryDropDown);
        }
    }

    /**
     * 设置获取验证码按钮
     */
    private void setupCaptchaButton() {
        if (smsCodeInput == null) {
            return;
        }
        // The countdown button is built in code and placed to the right of the code field. Its
        // click sends an SMS code, and its completion listener re-enables it when the countdown
        // ends.
        captchaButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(layoutParams);
        captchaButton.setTextColor(ContextCompat.getColorStateList(getContext(),
                R.color.epassport_sign_up_color_get_captcha));
        captchaButton.setTextSize(14);
        captchaButton.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.epassport_color_transparent));
        captchaButton.setText(getString(R.string.epassport_retrieve_code));
        captchaButton.setNeedThemeColor(true);
        captchaButton.setOnClickListener(this::onSendSmsClicked);
        captchaButton.setCompletionListener(this::enableCaptchaButton);
        smsCodeInput.addRightView(captchaButton);
    }

    /**
     * 获取短信验证码
     */
    private void onSendSmsClicked(View view) {
        // A failed check marks the field with an error state as well as showing the toast.
        if (!validateField(mobileInput, true)) {
            showToast(R.string.epassport_mobile_can_not_be_null);
            return;
        }
        // Spaces are stripped before sending, so an entry of "123 4567 8901" is sent as
        // "12345678901".
        String mobile = mobileInput.getText().replace(" ", "");
        // The flag is set before the request because onSendSmsSuccess reads it to decide whether
        // to start the countdown.
        isVoiceMode = false;
        loginPresenter.sendSmsCode(countryCode, mobile);
    }

    final void enableCaptchaButton() {
        captchaButton.setButtonEnabled();
    }

    /**
     * 手机号、验证码登录
     */
    private void submitLogin() {
        if (!validateLoginInput()) {
            return;
        }
        String mobile = mobileInput.getText().replace(" ", "");
        String smsCode = smsCodeInput.getText().replace(" ", "");
        // 验证码类型
        String smsType = isVoiceMode ? "VOICE" : "SMS";
        // wxBound is set only by onWxBindStatusChanged. In that case the login also carries the
        // WeChat code and user info held by wxLoginPresenter.
        if (wxBound && wxLoginPresenter != null) {
            loginPresenter.loginOrSignUpWithWx(countryCode, mobile, smsCode,
                    smsType, wxLoginPresenter.getWxCode(), wxLoginPresenter.getWxUserInfo());
        } else {
            loginPresenter.loginOrSignUp(countryCode, mobile, smsCode, smsType);
        }
    }

    /**
     * 手机号、验证码校验
     * @return 手机号、验证码是否有效
     */
    private boolean validateLoginInput() {
        // The fields are checked in order and the first failure stops the check, so an empty phone
        // number shows one toast and leaves the code field without an error state.
        if (!validateField(mobileInput, true)) {
            showToast(R.string.epassport_login_phone_number_hint);
            return false;
        }
        if (!validateField(smsCodeInput, false)) {
            showToast(R.string.epassport_retrieve_code_hint);
            return false;
        }
        return true;
    }

    /**
     * 获取语音验证码
     */
    private void requestVoiceCode() {
        if (!validateField(mobileInput, true)) {
            showToast(R.string.epassport_mobile_can_not_be_null);
            return;
        }
        String mobile = mobileInput.getText().replace(" ", "");
        isVoiceMode = true;
        loginPresenter.sendVoiceCode(countryCode, mobile);
    }

    /**
     * EPassportFormEditText 空判断
     */
    private boolean validateField(EPassportFormEditText field, boolean isPhone) {
        // A null field counts as invalid and shows no field message. The emptiness test runs on
        // the text with spaces removed, so an input of only spaces is judged as an empty string.
        if (field != null) {
            String text = field.getText().replace(" ", "");
            if (PhoneUtils.isEmpty(text)) {
                if (isPhone) {
                    field.setErrorMsg(field.getContext().getString(R.string.epassport_register_error_need_phone));
                } else {
                    field.setErrorMsg(field.getContext().getString(R.string.epassport_register_error_need_captcha));
                }
                field.setErrorViewState();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private void startCaptchaCountdown() {
        // captchaButton stays null when setupCaptchaButton returned early, so the countdown is
        // skipped in that case.
        if (captchaButton != null) {
            captchaButton.startCountdown();
        }
    }

    /**
     * 验证码获取成功
     */
    @Override
    public void onSendSmsSuccess() {
        // When ActivityUtils.isFinishing reports the host activity, the result arrives too late
        // and no UI is touched.
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        showToast(R.string.epassport_login_send_sms_success);
        // A voice code shows only the toast; the countdown, and the disabled state that comes with
        // it, applies only to SMS codes.
        if (!isVoiceMode) {
            startCaptchaCountdown();
        }
    }

    /**
     * 验证码请求失败
     */
    @Override
    public void onSendSmsFailed(Throwable throwable) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        // The throwable is not inspected, and every failure shows the same fixed text.
        showToast("发送失败");
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginOrSignUpSuccess(TokenBaseModel tokenModel) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        String message = getString(R.string.epassport_login_success);
        // The success text is shown only when the resource string is non-empty, but the host
        // activity is finished in both cases.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        getActivity().finish();
    }

    /**
     * 需要选择账号登录
     */
    @Override
    public void onNeedChooseAccount(MobileInfoNew mobileInfoNew, MobileSwitchResponse imoblieSwitchResponse,
                                    boolean isNeedValid, String oauthParamData, String maskedPhone) {
        // Opens the account chooser as a child fragment, passing null as the second argument
        // together with the data the presenter supplied.
        EPassportChoseAccountFragment.show(
                getChildFragmentManager(),
                null,
                mobileInfoNew,
                imoblieSwitchResponse,
                isNeedValid,
                oauthParamData,
                maskedPhone,
                new ChooseAccountListener() {
                    @Override
                    public boolean onSuccess(MobileSwitchResponse response) {
                        // The mobile-switch hook is tried first when the input holds a number. If
                        // the number is empty or that hook returns false, the general
                        // account-switch hook is tried, and only if it also returns false does
                        // this fragment toast and finish. A null activity fails the instanceof
                        // test, which skips all of this, and true is returned either way.
                        FragmentActivity activity = getActivity();
                        String mobile = mobileInput.getText().replace(" ", "");
                        if (activity instanceof FragmentActivity) {
                            if (TextUtils.isEmpty(mobile) ||
                                    !HookManager.getInstance().getAccountHook().onMobileAccountSwitched(getFragmentActivity(),
                                            response, countryCode, mobile)) {
                                if (!HookManager.getInstance().getAccountHook().onAccountSwitched(getFragmentActivity(), response)) {
                                    showToast(R.string.epassport_login_success);
                                    getActivity().finish();
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        // The account hook can take over a parsed failure by returning true.
                        // Otherwise a message is shown only for a non-null exception that has
                        // isShow set, and true is returned either way.
                        EpassportException exception =
                                ErrorHandler.getInstance().parseException(throwable);
                        if (HookManager.getInstance().getAccountHook().
                                onAccountSwitchFailed(getFragmentActivity(), exception)) {
                            return true;
                        }
                        if (exception != null && exception.isShow()) {
                            showToast(exception.getShowMessage());
                        }
                        return true;
                    }
                });
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginOrSignUpFailed(final Throwable throwable) {
        // Login failures show a single fixed text and do not inspect the throwable.
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        showToast("失败");
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        // The progress display comes from BaseFragment and is skipped once the host activity is
        // finishing, as is hiding it.
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        showProgress(false);
    }

    @Override
    public void onWxLoginError(Throwable throwable) {
        // A ServerException shows the server message, or a fixed text when that message is empty.
        // Other errors show the fixed text.
        if (throwable instanceof ServerException) {
            ServerException exception = (ServerException)throwable;
            if (TextUtils.isEmpty(exception.getErrorMsg())) {
                ToastUtils.showToast(getFragmentActivity(), "微信登录失败");
            } else {
                ToastUtils.showToast(getFragmentActivity(), exception.getErrorMsg());
            }
        } else {
            ToastUtils.showToast(getFragmentActivity(), "微信登录失败");
        }
    }

    @Override
    public void onWxBindFail(Throwable throwable) { }

    @Override
    public void showWxUserInfo(WXUserInfo userInfo) {
        // A null user info leaves the WeChat name view unchanged.
        if (userInfo == null) {
            return;
        }
        wxNameView.setText(userInfo.getNickname());
    }

    @Override
    public void onWxBindSuccess() {}

    @Override
    public void onWxLoginSuccess(TokenBaseModel tokenModel) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        showToast(R.string.epassport_login_success);
        getActivity().finish();
    }

    @Override
    public void onWxBindStatusChanged(String js, String wxUserInfo, boolean hasAccount) {
        // The flag is stored before the null check so that onViewCreated can apply it later.
        // hasAccount set to true hides the third-party icons.
        showThirdPartyLogin = !hasAccount;
        if (thirdPlatformLayout == null) {
            return;
        }
        if (hasAccount) {
            thirdPlatformLayout.setVisibility(View.GONE);
        } else {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        }
        // wxBound, the visible WeChat info block and the global WeChat-login switch are updated
        // only when the view already exists; a call made earlier records just the icon flag.
        wxBound = true;
        wxInfoLayout.setVisibility(View.VISIBLE);
        ThemeConfig.INSTANCE.setWxLoginEnabled(false);
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onAccountCleared() {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onPause() {
        // Both presenters are paused, and in onDestroy destroyed, before the superclass call runs.
        loginPresenter.onPause();
        wxLoginPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        loginPresenter.onDestroy();
        wxLoginPresenter.onDestroy();
        super.onDestroy();
    }
}
