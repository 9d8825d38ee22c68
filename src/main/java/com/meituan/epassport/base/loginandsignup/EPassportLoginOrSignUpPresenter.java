/*
 * Drives the phone-number login-or-sign-up flow for a LoginSignUpResultView as a small state
 * machine. Requesting an SMS or voice code records the number, and the reply's isExist flag sets
 * the state to existing account or new account. A submit then calls the login or sign-up API, or
 * only shows a prompt if no code reply has arrived for the current number. After success the token
 * is saved, and when the submit came through a WeChat method with an auth code, the account is
 * bound before the view hears of success. All requests share one CompositeSubscription that hide()
 * clears.
 */
package com.meituan.epassport.base.loginandsignup;

import android.text.TextUtils;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.login.model.SmsInfo;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.TokenExpiryHelper;
import com.meituan.epassport.base.thirdparty.WxAppIdProvider;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EPassportLoginOrSignUpPresenter implements LoginSignUpView {

    /**
     * loginState starts at 0 (NEED_SMS), the int default, so a submit before any code reply only
     * shows a prompt.
     */
    private static final int STATE_NEED_SMS = 0;
    private static final int STATE_ACCOUNT_EXISTS = 1;
    private static final int STATE_ACCOUNT_NEW = 2;

    private final LoginSignUpResultView view;
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private int loginState;
    /**
     * Set on every submit; it decides whether success waits for WeChat binding and is passed on to
     * onMobileSwitch.
     */
    private boolean isWxLogin;

    public EPassportLoginOrSignUpPresenter(LoginSignUpResultView view) {
        if (view == null) {
            throw new NullPointerException("IEPassportLoginOrSignUpView is null");
        }
        this.view = view;
    }

    @Override
    public void sendSmsCode(int interCode, String mobile) {
        if (ActivityUtils.isInvalid(view.getHostActivity())) {
            return;
        }

        // Recorded before the request, so dispatchLogin compares the next submitted number against
        // it.
        lastMobile = mobile;
        Map<String, String> data = SmsInfo.createInfo(interCode, mobile).createPostMap();
        // Adds a flag on top of SmsInfo's map; the voice request below adds the same flag.
        data.put("isLoginAndSignUp", String.valueOf(true));
        sendLoginSmsCode(data);
    }

    @Override
    public void sendVoiceCode(int interCode, String mobile) {
        if (ActivityUtils.isInvalid(view.getHostActivity())) {
            return;
        }

        lastMobile = mobile;
        Map<String, String> data = SmsInfo.createInfo(interCode, mobile).createPostMap();
        data.put("isLoginAndSignUp", String.valueOf(true));
        sendLoginVoiceCode(data);
    }

    @Override
    public void loginOrSignUp(int interCode, String mobile, String smsCode) {
        loginOrSignUpWithVerifyType(interCode, mobile, smsCode, "SMS");
    }

    @Override
    public void loginOrSignUpWithVerifyType(int interCode, String mobile, String smsCode, String verifyType) {
        if (ActivityUtils.isInvalid(view.getHostActivity())) {
            return;
        }
        // Cleared so that an earlier WeChat submit does not make this login wait for binding;
        // wxAuthCode keeps its old value.
        isWxLogin = false;
        dispatchLogin(interCode, mobile, smsCode, verifyType);
    }

    @Override
    public void loginOrSignUpWithWx(int interCode, String mobile, String smsCode, String weXinToken) {
        loginOrSignUpWithWxAndVerifyType(interCode, mobile, smsCode, "SMS", weXinToken);
    }

    /**
     * Auth code from the last WeChat submit; bindWxAccount reads it, and it is passed to
     * onMobileSwitch.
     */
    private String wxAuthCode;

    @Override
    public void loginOrSignUpWithWxAndVerifyType(int interCode, String mobile, String smsCode, String verifyType, String wxCode) {
        if (ActivityUtils.isInvalid(view.getHostActivity())) {
            return;
        }
        // May be null or empty. bindWxAccount then returns without binding.
        wxAuthCode = wxCode;
        isWxLogin = true;
        dispatchLogin(interCode, mobile, smsCode, verifyType);
    }


    /**
     * Last number a code was requested or submitted for; null until the first one.
     */
    private String lastMobile;

    private void dispatchLogin(int interCode, String mobile, String smsCode, String verifyType) {
        // The comparison is against the number of the last submit or code request. A new
        // non-empty number resets to NEED_SMS and forces a fresh code. An empty mobile
        // never resets.
        if (TextUtils.isEmpty(lastMobile)) {
            lastMobile = mobile;
        } else if (!TextUtils.isEmpty(mobile) && !lastMobile.equals(mobile)) {
            // For example, a code requested for 13800138000 and a submit with 13900139000: the
            // numbers differ, so lastMobile takes the new number, the state resets to NEED_SMS and
            // the submit only shows the prompt.
            lastMobile = mobile;
            loginState = STATE_NEED_SMS;
        }

        switch (loginState) {
            case STATE_NEED_SMS:
                ToastUtils.show(view.getHostActivity(), "请获取手机号验证码");
                break;
            case STATE_ACCOUNT_EXISTS:
                // Existing account: the remember flag is always false here, and createPostMap
                // leaves it out anyway.
                mobileLogin(new MobileInfoNew(interCode, mobile, smsCode, verifyType, false).createPostMap());
                break;
            case STATE_ACCOUNT_NEW:
                // New account: the same four keys as createPostMap, built by hand.
                Map<String, String> data = new HashMap<>();
                data.put("interCode", String.valueOf(interCode));
                data.put("mobile", mobile);
                data.put("smsCode", smsCode);
                data.put("verifyType", verifyType);
                signUpAccount(data);
                break;
            default:
                break;
        }
    }

    private void mobileLogin(final Map<String, String> request) {
        // Loading is shown before subscribing; each success and failure path below is responsible
        // for hiding it.
        view.showLoading();
        subscriptions.add(
                EpassportBaseApiService.getInstance()
                        .mobileLogin(request)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(TokenExpiryHelper.expiryTransformer())

                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            // Loading is hidden before the error goes to ErrorDispatcher, whose
                            // returned observable replaces the failed stream.
                            view.hideLoading();
                            return ErrorDispatcher
                                    .handleError(view.getHostActivity(),
                                            throwable, request, this::mobileLogin);
                        })

                        .filter(this::mapMobileLoginResult)
                        .subscribe(this::onMobileLoginSuccess, ex -> onMobileLoginFailure(request, ex))
        );
    }

    /**
     * Used as the filter: when ResponseHelper.checkMobileSwitchResponse returns false the response
     * is dropped before onMobileLoginSuccess.
     */
    private Boolean mapMobileLoginResult(EPassportApiResponse<MobileSwitchResponse> responseHttpResult) {
        return ResponseHelper.checkMobileSwitchResponse(view, responseHttpResult, view::onLoginSucceeded);
    }

    /**
     * 手机号登录成功也要尝试与微信绑定
     *
     * @param responseHttpResult TokenBaseModel
     */
    private void onMobileLoginSuccess(EPassportApiResponse<MobileSwitchResponse> responseHttpResult) {
        // With a token and a WeChat submit, bindWxAccount takes over hiding loading and reporting
        // success.
        if (responseHttpResult.getData() != null && responseHttpResult.getData().getAccessToken() != null) {
            String token = responseHttpResult.getData().getAccessToken().getAccessToken();
            if (isWxLogin) {
                bindWxAccount(token, responseHttpResult.getData());
            }
        } else {
            view.hideLoading();
        }
        // The token is saved whether or not it is a WeChat submit, and whether or not a token was
        // present.
        AccountStoreFacade.saveTokenBaseModel(responseHttpResult.getData());
        if (!isWxLogin) {
            view.hideLoading();
            view.onLoginSucceeded(responseHttpResult.getData());
        }
    }

    private void onMobileLoginFailure(Map<String, String> request, Throwable ex) {
        view.hideLoading();
        if (ex instanceof ApiException) {
            ApiException apiException = (ApiException) ex;
            // Code 1046 with a MobileSwitchResponse payload routes to the account chooser; the
            // original request map is turned back into a MobileInfoNew through its map
            // constructor.
            if (apiException.code == 1046 && apiException.getData() instanceof MobileSwitchResponse) {
                MobileInfoNew entity = new MobileInfoNew(request);
                view.onMobileSwitch(entity, (MobileSwitchResponse) apiException.getData(), isWxLogin, wxAuthCode);
                return;
            }
        }
        // Every other failure, ApiException or not, goes to onSwitchFailed.
        view.onSwitchFailed(ex);
    }


    private void signUpAccount(final Map<String, String> request) {
        view.showLoading();
        subscriptions.add(
                EpassportBaseApiService.getInstance()
                        .accountSignUp(request)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(TokenExpiryHelper.expiryTransformer())

                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            view.hideLoading();
                            return ErrorDispatcher
                                    .handleError(view.getHostActivity(),
                                            throwable, request, this::signUpAccount);
                        })
                        .subscribe(this::onSignUpSuccess, this::onSignUpFailure)
        );
    }

    /**
     * Follows the same steps as onMobileLoginSuccess, including reporting through
     * onLoginSucceeded.
     */
    private void onSignUpSuccess(EPassportApiResponse<TokenBaseModel> responseHttpResult) {
        if (responseHttpResult.getData() != null && responseHttpResult.getData().getAccessToken() != null) {
            String token = responseHttpResult.getData().getAccessToken().getAccessToken();
            if (isWxLogin) {
                bindWxAccount(token, responseHttpResult.getData());
            }
        } else {
            view.hideLoading();
        }
        AccountStoreFacade.saveTokenBaseModel(responseHttpResult.getData());
        if (!isWxLogin) {
            view.hideLoading();
            view.onLoginSucceeded(responseHttpResult.getData());
        }
    }

    private void onSignUpFailure(Throwable ex) {
        view.hideLoading();
        view.onSwitchFailed(ex);
    }

    private void sendLoginSmsCode(final Map<String, String> request) {
        view.showLoading();
        subscriptions.add(
                EpassportBaseApiService.getInstance().sendLoginSmsCode(request)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            view.hideLoading();
                            return ErrorDispatcher
                                    .handleError(view.getHostActivity(),
                                            throwable, request, this::sendLoginSmsCode);
                        })
                        .subscribe(this::handleSendSmsResponse, this::onSendSmsFailure)
        );
    }

    /**
     * A null reply or null data leaves loginState unchanged, yet the view is still told the code
     * was sent.
     */
    private void handleSendSmsResponse(EPassportApiResponse<NormalResponse> responseHttpResult) {
        if (responseHttpResult != null && responseHttpResult.getData() != null) {
            if (responseHttpResult.getData().isExist()) {
                loginState = STATE_ACCOUNT_EXISTS;
            } else {
                loginState = STATE_ACCOUNT_NEW;
            }
        }
        view.hideLoading();
        view.onCodeSent();
    }

    private void onSendSmsFailure(Throwable ex) {
        view.hideLoading();
        view.onCodeSendError(ex);
    }

    private void sendLoginVoiceCode(final Map<String, String> request) {
        view.showLoading();
        subscriptions.add(
                EpassportBaseApiService.getInstance().sendLoginVoiceCode(request)
                        .compose(ResponseHelper.responseTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            view.hideLoading();
                            return ErrorDispatcher
                                    .handleError(view.getHostActivity(),
                                            throwable, request, this::sendLoginVoiceCode);
                        })
                        .subscribe(this::handleSendVoiceResponse, this::onSendVoiceFailure)
        );
    }

    /**
     * The same state rule as the SMS path, so either code type lets the next submit proceed.
     */
    private void handleSendVoiceResponse(EPassportApiResponse<NormalResponse> responseHttpResult) {
        if (responseHttpResult != null && responseHttpResult.getData() != null) {
            if (responseHttpResult.getData().isExist()) {
                loginState = STATE_ACCOUNT_EXISTS;
            } else {
                loginState = STATE_ACCOUNT_NEW;
            }
        }
        view.hideLoading();
        view.onCodeSent();
    }

    private void onSendVoiceFailure(Throwable ex) {
        view.hideLoading();
        view.onCodeSendError(ex);
    }

    private void bindWxAccount(String accessToken, TokenBaseModel tokenModel) {
        // When the host activity is invalid, loading is not hidden and success is not reported.
        if (ActivityUtils.isInvalid(view.getHostActivity())) {
            return;
        }
        // Without an auth code the login finishes without binding.
        if (TextUtils.isEmpty(wxAuthCode)) {
            view.hideLoading();
            view.onLoginSucceeded(tokenModel);
            return;
        }
        Map<String, String> request = new HashMap<>();
        request.put("accessToken", accessToken);
        request.put("code", wxAuthCode);
        request.put("appid", WxAppIdProvider.getAppId(view.getHostActivity()));
        request.put("thirdCategory", "WECHAT_MOBILE_APP");
        subscriptions.add(WxLoginApi.getService().bindThirdAccount(request)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onWxBindSuccess(tokenModel, response),
                        ex -> onWxBindFailure(tokenModel, ex)));
    }

    private void onWxBindSuccess(TokenBaseModel tokenModel, EPassportApiResponse response) {
        view.hideLoading();
        view.onLoginSucceeded(tokenModel);
        view.onThirdPartyBound();
    }

    /**
     * A failed binding still counts as a successful login; the error goes only to
     * onThirdPartyError.
     */
    private void onWxBindFailure(TokenBaseModel tokenModel, Throwable e) {
        view.hideLoading();
        view.onLoginSucceeded(tokenModel);
        view.onThirdPartyError(e);
    }

    @Override
    public void hide() {
        // clear() unsubscribes every pending request but leaves the composite usable for later
        // requests.
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean isBind) {
    }

    @Override
    public void onPause() {

    }
}
