/*
 * Runs the login screen: a tabbed pager of password and mobile login pages, a close button, an
 * optional register link and a WeChat login entry. Page callbacks go to loginWithPassword or
 * loginWithMobile, which use the third-party presenter variants once a WeChat binding is pending.
 * The presenter reports back through the ILoginView methods. On success, PluginManager hooks run
 * before the default toast-and-finish. When a phone must be bound first, the token is held in
 * lastToken until the host forwards the bind activity's result. loginMobile and loginInterCode
 * carry the last mobile attempt into those success paths.
 */
package com.meituan.epassport.base.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.R;
import com.meituan.epassport.base.login.chooseaccount.EPassportChoseAccountFragment;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.meituan.epassport.base.thirdparty.loginbywx.IWxLoginPresenter;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginCallback;
import com.meituan.epassport.base.thirdparty.loginbywx.WxLoginClientImpl;
import com.meituan.epassport.base.theme.core.ThemeManager;
import com.meituan.epassport.base.ui.TabIndicator;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EPassportLoginFragment extends
        BaseFragment
        implements ILoginView, WxLoginCallback {
    /**
     * Marks the bind-phone activity result in onActivityResult.
     */
    public static final int REQUEST_CODE_ACCOUNT = 100;

    private static final String REMEMBER_PASSWORD_KEY = "remember_pw";
    private static final String SHOW_INTERCODE_KEY = "show_intercode";
    private static final String SHOW_OTHER_LOGIN_KEY = "show_other_login";
    private static final String HIDE_CLOSE_KEY = "hide_close";

    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private LoginPagerAdapter pagerAdapter;
    private ILoginPresenter presenter;
    private IWxLoginPresenter wxPresenter;
    private TextView registerWarningText;
    private LinearLayout thirdPlatformLayout;
    private ImageView closeButton;
    private TextView wxInfoText;
    /**
     * Only stays true when the fragment has no arguments. Otherwise onCreate overwrites it with
     * the argument value.
     */
    private boolean showOtherLogin = true;
    /**
     * Set before every code request, so onCodeSent can tell an SMS send from a voice send.
     */
    private boolean voiceCodeRequested = false;
    /**
     * Set true only in onWechatBindRequired. After that, both login paths send the WeChat token
     * through the third-party presenter calls.
     */
    private boolean wxBound;
    /**
     * Set by onNeedBindMobile so that the next onLoginSuccess stores its token instead of
     * finishing.
     */
    private boolean pendingAccountResult;
    /**
     * The token held back while a phone is being bound. onActivityResult consumes it.
     */
    private TokenBaseModel lastToken;

    private boolean showInterCode;
    private boolean rememberPassword;
    private boolean hideClose;

    /**
     * Non-empty only after a mobile login attempt. loginWithPassword clears it.
     */
    private String loginMobile;
    private int loginInterCode;

    public static EPassportLoginFragment
    newInstance
            ()
    {
        // Country code off, close button shown. The remember-password and other-login flags come
        // from ThemeManager and WxLoginApi.
        return newInstance(false, ThemeManager.isRememberPasswordEnabled(), WxLoginApi.isEnabled());
    }

    public static EPassportLoginFragment newInstance
            (
                    boolean showInterCode, boolean rememberPassword,
                    boolean showOtherLogin)
    {
        return newInstance(showInterCode,rememberPassword,showOtherLogin,false);
    }

    public static EPassportLoginFragment newInstance(
            boolean showInterCode, boolean rememberPassword,
            boolean showOtherLogin, boolean hideCloseBtn) {
        final EPassportLoginFragment epassportLoginFragment = new EPassportLoginFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(REMEMBER_PASSWORD_KEY, rememberPassword);
        bundle.putBoolean(SHOW_INTERCODE_KEY, showInterCode);
        bundle.putBoolean(SHOW_OTHER_LOGIN_KEY, showOtherLogin);
        bundle.putBoolean(HIDE_CLOSE_KEY, hideCloseBtn);
        epassportLoginFragment.setArguments(bundle);
        return epassportLoginFragment;
    }

    /**
     * Both presenters are created here, before the view exists, because initViews callbacks and
     * every lifecycle override below call them without null checks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            rememberPassword = args.getBoolean(REMEMBER_PASSWORD_KEY);
            showInterCode = args.getBoolean(SHOW_INTERCODE_KEY);
            showOtherLogin = args.getBoolean(SHOW_OTHER_LOGIN_KEY);
            hideClose = args.getBoolean(HIDE_CLOSE_KEY);
        }
        presenter = new LoginPresenter(this);
        wxPresenter = new WxLoginClientImpl(this, EPassport.getIntentFlags(), EPassport.getRedirectUri());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
        @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.epassport_fragment_login_layout, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The pager adapter builds the login pages and receives the two flags that shape the password
     * page.
     */
    protected void initViews(View view) {
        pagerAdapter = new LoginPagerAdapter(getChildFragmentManager(),
                showInterCode, rememberPassword);
        pagerAdapter.setLoginClickListener(this::loginWithPassword);

        pagerAdapter.setMobileListener(new MobileLoginListener() {
            @Override
            public void onSendSmsCode(int areaCode, String mobile) {
                // An SMS request clears the voice flag, so the countdown starts when the code is
                // sent.
                voiceCodeRequested = false;
                presenter.sendLoginSmsCode(areaCode, mobile);
            }

            @Override
            public void onMobileLogin(int areaCode, String mobile,
                                      String captcha, String loginType) {
                loginWithMobile(areaCode, mobile, captcha, loginType);
            }

            @Override
            public void onSendVoiceCode(int areaCode, String mobile) {
                voiceCodeRequested = true;
                presenter.sendLoginVoiceCode(areaCode, mobile);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.login_view_pager);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabIndicator) view.findViewById(R.id.title_ti);
        tabIndicator.setViewPager(viewPager);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        // hideClose comes only from the four-argument newInstance. The shorter factories pass
        // false.
        if (hideClose) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        com.jakewharton.rxbinding.view.RxView.clicks(closeButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onCloseClicked(v));

        registerWarningText = (TextView) view.findViewById(R.id.register_warning_tv);
        registerWarningText.setOnClickListener(v -> onRegisterWarningClicked(v));
        // The register link is shown and wired only when the theme enables registration.
        if (ThemeManager.isRegisterEnabled()) {
            registerWarningText.setVisibility(View.VISIBLE);
            registerWarningText.setClickable(true);
            com.jakewharton.rxbinding.view.RxView.clicks(registerWarningText)
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe(v -> onRegisterWarningTapped(v));
            registerWarningText.setTextColor(ThemeManager.getRegisterTextColor());
        } else {
            registerWarningText.setVisibility(View.GONE);
        }

        thirdPlatformLayout = (LinearLayout) view.findViewById(R.id.third_platform_layout);

        // Sets the starting visibility of the third-party row. onWechatBindRequired can change it
        // later.
        if (showOtherLogin) {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        } else {
            thirdPlatformLayout.setVisibility(View.GONE);
        }

        com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(R.id.other_login_icon))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(v -> onWechatLoginClicked(v));

        // Stays in its layout state until onWechatBindRequired makes it visible.
        wxInfoText = (TextView) view.findViewById(R.id.wx_info_layout);
    }

    private void onCloseClicked(Void v) {
        finishHost();
    }

    private void onRegisterWarningClicked(View v) {
        navigateToRegister();
    }

    private void onRegisterWarningTapped(Void v) {
        navigateToRegister();
    }

    private void onWechatLoginClicked(Void v) {
        //直接执行第三方登录 - 微信
        wxPresenter.startWxLogin();
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        ToastUtils.show(getContext(), getString(resId));
    }

    /**
     * Stops if the activity is finishing. A plugin may take over registration by returning true.
     * Otherwise the default register screen opens.
     */
    private void navigateToRegister() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        final boolean interceptResult = PluginManager.getInstance()
                .interceptRegister(getActivity());
        if (interceptResult) {
            return;
        }
        EPassport.openRegister(getContext());
    }

    /**
     * Clearing loginMobile keeps the mobile-success interceptor out of a password login, even
     * after an earlier mobile attempt.
     */
    protected void loginWithPassword(String username, String password,
            boolean remember, int interCode) {
        this.loginMobile = null;
        if (wxBound && wxPresenter != null) {
            presenter.loginWithAccountCountryCodeThirdParty(username, password,
                    remember, interCode, wxPresenter.getWxToken());
        } else {
            presenter.loginWithAccountAndCountryCode(username, password, remember, interCode);
        }
    }

    /**
     * The country code is stored next to the mobile number so that both can be passed to
     * interceptMobileLoginSuccess later.
     */
    protected void loginWithMobile(int interCode, String mobile, String captcha, String loginType) {
        //有第三方token，走第三方登录
        this.loginInterCode = interCode;
        // loginMobile becomes non-empty only after a mobile login. That is what lets the success
        // paths offer the result to interceptMobileLoginSuccess.
        this.loginMobile = mobile;
        if (wxBound && wxPresenter != null) {
            presenter.loginWithMobileAndCaptchaThirdParty(interCode, mobile, captcha, loginType, wxPresenter.getWxToken());
        } else {
            presenter.loginWithMobileAndCaptcha(interCode, mobile, captcha, loginType);
        }
    }

    /**
     * The toast is skipped when a plugin intercepts the send. The countdown is independent of the
     * plugin and starts only for SMS. For example, after onSendVoiceCode sets the flag, no
     * countdown runs.
     */
    @Override
    public void onCodeSent() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        final boolean interceptResult = PluginManager.getInstance().interceptSmsSent(getActivity());
        if (!interceptResult) {
            showToastRes(R.string.epassport_login_send_sms_success);
        }
        if (!voiceCodeRequested) {
            startCaptchaCountdowns();
        }
    }

    /**
     * Starts the resend countdown on every mobile login page the adapter currently holds.
     */
    private void startCaptchaCountdowns() {
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            final List<Fragment> fragments = pagerAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof EPassportMobileLoginFragment) {
                    ((EPassportMobileLoginFragment) fragment).startCaptchaCountdown();
                }
            }
        }
    }

    /**
     * A plugin can consume the error. Otherwise only ApiException messages are shown, and other
     * throwables produce no feedback.
     */
    @Override
    public void onCodeSendError(Throwable t) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        final boolean interceptResult = PluginManager.getInstance()
                .interceptSendCodeError(getActivity(), t);
        if (interceptResult) {
            return;
        }
        if (t instanceof ApiException) {
            showToastMessage(((ApiException) t).getErrorMessage());
        }
    }

    /**
     * Checks run in a fixed order: a finishing activity, a pending phone binding, the mobile
     * interceptor, the general interceptor, and finally the toast and finish.
     */
    @Override
    public void onLoginSuccess(TokenBaseModel tokenModel) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        // The token is stored and the flag cleared, so only this one success is deferred and the
        // bind result can finish the login later.
        if (pendingAccountResult) {
            lastToken = tokenModel;
            pendingAccountResult = false;
            return;
        }

        final String successMessage = getString(R.string.epassport_login_success);
        // The mobile interceptor is tried only when loginMobile is set, and it comes before the
        // general login interceptor.
        if (!TextUtils.isEmpty(loginMobile) && PluginManager.getInstance().interceptMobileLoginSuccess(getHostActivity(), tokenModel, loginInterCode, loginMobile)) {
            return;
        }

        final boolean interceptResult = PluginManager.getInstance()
                .interceptLoginSuccess(getHostActivity(), tokenModel);

        if (!interceptResult) {
            // The toast is skipped if the success string resource is empty, but the activity still
            // finishes.
            if (!TextUtils.isEmpty(successMessage)) {
                showToastMessage(successMessage);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onMobileSwitch(MobileInfoNew info, MobileSwitchResponse response, boolean bindThirdParty, String thirdPartyCode) {
        // Shows the account chooser with an interceptor that always returns true, so this
        // fragment, not the chooser, decides what happens after a switch or an error.
        EPassportChoseAccountFragment.showFragment(getChildFragmentManager(), null, info, response, bindThirdParty, thirdPartyCode, new LoginInterceptor() {
            @Override
            public boolean shouldInterceptMobileSwitch(MobileSwitchResponse response) {
                // Mirrors onLoginSuccess: the mobile interceptor is tried only if loginMobile is
                // set, then the general one. Only when neither consumes the response does the
                // screen toast and finish.
                if (getActivity() instanceof FragmentActivity &&
                        (TextUtils.isEmpty(loginMobile) || !PluginManager.getInstance().interceptMobileLoginSuccess(getHostActivity(), response, loginInterCode, loginMobile))
                        && !PluginManager.getInstance().interceptLoginSuccess(getHostActivity(), response)) {
                    showToastRes(R.string.epassport_login_success);
                    getActivity().finish();
                }
                return true;
            }

            @Override
            public boolean shouldInterceptError(Throwable throwable) {
                // A plugin gets the first chance at the error. Otherwise ApiException messages are
                // shown. True is returned in both cases.
                final boolean interceptResult = PluginManager.getInstance()
                        .interceptLoginError(getHostActivity(), throwable);
                if (interceptResult) {
                    return true;
                }

                if (throwable instanceof ApiException) {
                    showToastMessage(((ApiException) throwable).getErrorMessage());
                }
                return true;
            }
        });
    }

    @Override
    public void onNeedBindMobile(AccountInfoNew info, String token) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        // Set before the activity starts, so a success that arrives in the meantime is held
        // instead of closing the screen.
        pendingAccountResult = true;
        final Intent intent = new Intent(getContext(),
                AccountManagerHolder.getInstance().getBindPhoneActivityClass());
        intent.putExtra("INTENT_KEY_ACCOUNT_INFO", info);
        intent.putExtra("INTENT_KEY_ACCOUNT_TOKEN", token);
        // Started through the host activity, so the result reaches EPassportLoginActivity, which
        // forwards it to onActivityResult here.
        getHostActivity().startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
    }

    private void finishHost() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        getActivity().finish();
    }


    @Override
    public void onLoginError(Throwable t) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }

        // The same pattern as code-send errors: a plugin may consume it, otherwise only
        // ApiException messages are shown.
        final boolean interceptResult = PluginManager.getInstance()
                .interceptLoginError(getActivity(), t);
        if (interceptResult) {
            return;
        }

        if (t instanceof ApiException) {
            showToastMessage(((ApiException) t).getErrorMessage());
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        // A plugin can replace the "account does not exist" dialog. Without one, the negative
        // button opens registration and closes this screen, and the positive button has no
        // listener, so it only dismisses.
        final boolean interceptResult = PluginManager.getInstance()
                .interceptAccountNotExist(getActivity(), message);
        if (interceptResult) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("帐号不存在")
                .setMessage(message)
                .setNegativeButton("去注册", (dialog, which) -> onRegisterChosen(dialog, which))
                .setPositiveButton("更换手机号", null)
                .show();
    }

    private void onRegisterChosen(DialogInterface dialog, int which) {
        EPassport.openRegister(getContext());
        finishHost();
    }

    @Override
    public void onThirdPartyError(Throwable e) {

    }

    @Override
    public void onThirdPartyBound() {

    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }


    @Override
    public void onThirdPartyLoginSuccess() {

    }

    /**
     * Loading changes are ignored once the activity is finishing.
     */
    @Override
    public void onShowLoading() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        setLoading(true);
    }

    @Override
    public void onHideLoading() {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        setLoading(false);
    }

    @Override
    public void onPause() {
        // Both presenters are notified before the superclass pause runs.
        this.presenter.show();
        this.wxPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        this.presenter.hide();
        this.wxPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state to both presenters.
        this.presenter.setLoading(hidden);
        this.wxPresenter.onHiddenChanged(hidden);
    }

    // 下方为wx第三方登录接口实现

    @Override
    public void onWechatError(Throwable throwable) {
        // Only ApiException gets a toast. An empty message falls back to a fixed failure text, and
        // other throwables are ignored.
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            if (TextUtils.isEmpty(exception.getErrorMessage())) {
                ToastUtils.showText(getHostActivity(), "微信登录失败");
            } else {
                ToastUtils.showText(getHostActivity(), exception.getErrorMessage());
            }
        }
    }

    @Override
    public void onWechatSuccess(TokenBaseModel model) {
        if (ActivityUtils.isFinishing(getActivity())) {
            return;
        }
        // Only interceptWxLoginSuccess is consulted here. The mobile and general login
        // interceptors are not involved.
        final boolean interceptResult = PluginManager.getInstance()
                .interceptWxLoginSuccess(getActivity(), model);
        if (interceptResult) {
            return;
        }
        showToastRes(R.string.epassport_login_success);
        getActivity().finish();
    }


    @Override
    public void onWechatCodeReceived(String wxCode) {
        // An empty code is ignored. Otherwise the code is exchanged through the WeChat presenter
        // under the login type "WECHAT_MOBILE_APP".
        if (TextUtils.isEmpty(wxCode)) {
            return;
        }
        wxPresenter.loginWithCode("WECHAT_MOBILE_APP", wxCode);
    }

    @Override
    public void onWechatBindRequired(String nickName, boolean isThird) {
        // showOtherLogin is updated even before the view exists. In that case the method returns
        // early, so wxBound stays false and later logins use the plain presenter calls.
        showOtherLogin = !isThird;
        if (thirdPlatformLayout == null) {
            return;
        }
        if (isThird) {
            thirdPlatformLayout.setVisibility(View.GONE);
        } else {
            thirdPlatformLayout.setVisibility(View.VISIBLE);
        }
        // Changes the button text on every login page so that the next login also binds the WeChat
        // account.
        String bindInfo = getString(R.string.epassport_login_bind_text);
        updateBindText(bindInfo);
        wxBound = true;
        wxInfoText.setVisibility(View.VISIBLE);
    }

    /**
     * Only pages the adapter already holds are updated. An account page whose view is not built
     * yet drops the text.
     */
    private void updateBindText(String bindInfo) {
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            final List<Fragment> fragments = pagerAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof EPassportMobileLoginFragment) {
                    ((EPassportMobileLoginFragment) fragment).setLoginButtonText(bindInfo);
                } else if (fragment instanceof EPassportAccountLoginFragment) {
                    ((EPassportAccountLoginFragment) fragment).setButtonText(bindInfo);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the bind-phone request code, and only when a deferred token exists. It then
        // runs the same interceptor chain as onLoginSuccess before the toast and finish.
        if (requestCode == REQUEST_CODE_ACCOUNT && getHostActivity() instanceof FragmentActivity && lastToken != null) {
            if ((TextUtils.isEmpty(loginMobile)
                    || !PluginManager.getInstance().interceptMobileLoginSuccess(getHostActivity(), lastToken, loginInterCode, loginMobile))
                    && !PluginManager.getInstance().interceptLoginSuccess(getHostActivity(), lastToken)) {
                showToastRes(R.string.epassport_login_success);
                getActivity().finish();
            }
        }
    }
}
