/*
 * Runs the login flows for an ILoginView. Each public method first checks that the view's activity
 * is usable, then builds a form map and starts an RxJava request on the io scheduler whose result
 * arrives on the main thread. Failures go to ErrorDispatcher.handleError with a callback that
 * reissues the same request using the map it is given. Login responses then pass ResponseHelper
 * filters that receive loginView::onLoginSuccess and may stop a response before the subscriber.
 * bindThirdParty and thirdPartyCode link the call that starts a login with its success handler,
 * which binds the third-party account using the returned token. Every request joins one
 * CompositeSubscription that hide() clears.
 */
package com.meituan.epassport.base.login;

import android.text.TextUtils;

import com.meituan.epassport.base.ErrorDispatcher;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.login.model.SmsInfo;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.IEpassportBaseApi;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.TokenExpiryHelper;
import com.meituan.epassport.base.thirdparty.ThirdPartyApi;
import com.meituan.epassport.base.thirdparty.WxAppIdProvider;
import com.meituan.epassport.base.thirdparty.WxLoginApi;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenter implements ILoginPresenter {

    /**
     * Must be non-null; the constructor throws otherwise, and every flow calls it without
     * checking.
     */
    private final ILoginView loginView;

    private final IEpassportBaseApi epassportApi;

    /**
     * Null when the short constructor finds WxLoginApi unavailable; bindThirdPartyAccount then
     * skips binding.
     */
    private final ThirdPartyApi thirdPartyApi;
    /**
     * Every request is added here so hide() can unsubscribe them all at once; clear() leaves the
     * composite usable for later requests.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Set only by the third-party variants. Non-third-party logins reset bindThirdParty but leave
     * this value as it was, and it is passed to onMobileSwitch either way.
     */
    private String thirdPartyCode;
    /**
     * Read in the success and error handlers when the response arrives, so it reflects the most
     * recent login started, not necessarily the one being answered.
     */
    private boolean bindThirdParty;


    /**
     * Only the view is null-checked; the two API objects are stored as given.
     */
    public LoginPresenter(ILoginView loginView,
            IEpassportBaseApi epassportApi,
            ThirdPartyApi thirdPartyApi) {
        if (loginView == null) {
            throw new NullPointerException("IEPassportLoginView is null");
        }
        this.loginView = loginView;
        this.epassportApi = epassportApi;
        this.thirdPartyApi = thirdPartyApi;
    }

    /**
     * Falls back to the shared EpassportBaseApiService and, when WxLoginApi.isAvailable() is true,
     * the WxLoginApi singleton.
     */
    public LoginPresenter(ILoginView loginView) {
        this(loginView, EpassportBaseApiService.getInstance(),
                WxLoginApi.isAvailable() ? WxLoginApi.getInstance() : null);
    }

    @Override
    public void loginWithAccount(String login, String password,
            boolean rememberPassword) {
        loginAccount(
                new AccountInfoNew(login, password, rememberPassword));
    }

    @Override
    public void loginWithAccountAndCountryCode(String login, String password,
            boolean rememberPassword, int countryCode) {
        loginAccount(new AccountInfoNew(login, password, rememberPassword,
                countryCode));
    }

    /**
     * Nothing is sent when the activity is unavailable. bindThirdParty is cleared before the null
     * check, so a null account still turns off binding.
     */
    private void loginAccount(AccountInfoNew account) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        bindThirdParty = false;
        if (account == null) {
            return;
        }
        doAccountLogin(account, account.createPostMap());
    }

    /**
     * onErrorResumeNext sits after observeOn, so error handling and both filters run on the main
     * thread and may show UI. filterAccountResponse runs before checkAccountResponse, and a false
     * from either means onSuccess is not called.
     */
    private void doAccountLogin(AccountInfoNew accountInfo,
            Map<String, String> postMap) {
        // The same argument 1 is passed to logStart, logSuccess and logFailure so the three
        // reports pair up; the mobile flow uses 2.
        ErrorReporter.logStart(1);
        loginView.showLoading();
        subscriptions.add(epassportApi.accountLogin(postMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(TokenExpiryHelper.expiryTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext((e) -> resolveAccountLoginError(postMap, accountInfo, e))
                .filter((response) -> filterAccountResponse(response))
                .filter((response) -> checkAccountResponse(response))
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                            // Order is third-party binding, the bind-mobile prompt, token storage,
                            // history update, then onLoginSuccess. Storage and onLoginSuccess run
                            // even when the data or its token is null.
                            @Override
                            public void onSuccess(
                                    EPassportApiResponse<TokenBaseModel> response) {
                                ErrorReporter.logSuccess(1);
                                loginView.hideLoading();
                                if (response.getData() != null && response.getData().getAccessToken() != null) {
                                    String accessToken = response.getData()
                                            .getAccessToken()
                                            .getAccessToken();
                                    // Starts a separate request and does not wait for it;
                                    // onLoginSuccess follows at once.
                                    if (bindThirdParty) {
                                        bindThirdPartyAccount(
                                                accessToken);
                                    }
                                    // onNeedBindMobile does not stop the flow: the token is still
                                    // saved and onLoginSuccess still fires afterwards.
                                    if (response.getData().getNeedChange() != null && response.getData()
                                            .getNeedChange()
                                            .isNeedBindMobile()) {
                                        loginView.onNeedBindMobile(
                                                accountInfo, accessToken);
                                    }
                                }
                                AccountStoreFacade.saveTokenBaseModel(response.getData());
                                // With remember-password on, the login and password are saved to
                                // history; otherwise any saved entry for that login is removed.
                                if (accountInfo.isRememberPassword()) {
                                    AccountStoreFacade.saveHistoryAccount(accountInfo.getLogin(),
                                            accountInfo.getPassword());
                                } else {
                                    AccountStoreFacade.removeHistoryAccount(accountInfo.getLogin());
                                }
                                loginView.onLoginSuccess(response.getData());
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logFailure(1, e);
                                loginView.hideLoading();
                                loginView.onLoginError(e);
                            }
                        })));
    }

    /**
     * Hides loading before handing over. If the dispatcher retries, doAccountLogin runs again,
     * shows loading and adds a new subscription; whatever the returned Observable emits or fails
     * with reaches the filters and the subscriber.
     */
    private rx.Observable<EPassportApiResponse<TokenBaseModel>> resolveAccountLoginError(Map postMap,
            AccountInfoNew accountInfo, Throwable e) {
        loginView.hideLoading();
        return ErrorDispatcher.handleError(loginView.getActivity(), e, postMap,
                (p) -> retryAccountLogin(accountInfo, p));
    }

    private void retryAccountLogin(AccountInfoNew accountInfo,
            Map postMap) {
        doAccountLogin(accountInfo, postMap);
    }

    /**
     * Second filter, applied only to responses that filterAccountResponse let through.
     */
    private Boolean checkAccountResponse(
            EPassportApiResponse<TokenBaseModel> response) {
        return ResponseHelper.checkTokenResponse(loginView, response, loginView::onLoginSuccess);

    }

    private Boolean filterAccountResponse(
            EPassportApiResponse<TokenBaseModel> response) {
        return ResponseHelper.checkChangePassword(loginView, response, loginView::onLoginSuccess);
    }

    /**
     * 使用手机号和验证码登录
     *
     * @param areaCode 区号
     * @param mobile   手机号
     * @param captcha  验证码
     */
    @Override
    public void loginWithMobile(int areaCode, String mobile, String captcha) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        bindThirdParty = false;
        // Unlike loginWithMobileAndCaptcha, this passes no loginType to MobileInfoNew.
        MobileInfoNew mobileInfo = new MobileInfoNew(areaCode, mobile,
                captcha);
        doMobileLogin(mobileInfo.createPostMap());
    }

    @Override
    public void loginWithMobileAndCaptcha(int areaCode, String mobile, String captcha, String loginType) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        bindThirdParty = false;
        MobileInfoNew mobileInfo = new MobileInfoNew(areaCode, mobile,
                captcha, loginType, false);
        doMobileLogin(mobileInfo.createPostMap());
    }

    /**
     * 开始登录操作
     */
    private void doMobileLogin(
            Map<String, String> postMap) {
        ErrorReporter.logStart(2);
        loginView.showLoading();
        // Same pipeline as doAccountLogin but with a single filter. postMap is kept in the
        // closures so both the retry and the onMobileSwitch path can rebuild from the original
        // form.
        subscriptions.add(epassportApi.mobileLogin(postMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(TokenExpiryHelper.expiryTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext((throwable) -> resolveMobileLoginError(postMap, throwable))
                .filter((response) -> filterMobileResponse(response))
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<MobileSwitchResponse>>() {
                            // Unlike the account flow there is no bind-mobile prompt and no
                            // password history.
                            @Override
                            public void onSuccess(
                                    EPassportApiResponse<MobileSwitchResponse> response) {
                                ErrorReporter.logSuccess(2);
                                loginView.hideLoading();
                                if (response.getData() != null && response.getData().getAccessToken() != null) {
                                    String accessToken = response.getData()
                                            .getAccessToken()
                                            .getAccessToken();
                                    if (bindThirdParty) {
                                        bindThirdPartyAccount(
                                                accessToken);
                                    }
                                }
                                AccountStoreFacade.saveTokenBaseModel(response.getData());
                                loginView.onLoginSuccess(response.getData());
                            }

                            // An ApiException with code 1046 and a MobileSwitchResponse payload
                            // rebuilds MobileInfoNew from postMap and passes it, with the
                            // third-party state, to onMobileSwitch; code 1004 shows the exception
                            // message. onLoginError runs afterwards in every case, so the view
                            // gets both callbacks.
                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logFailure(2, e);
                                loginView.hideLoading();
                                if (e instanceof ApiException) {
                                    ApiException ex = (ApiException) e;
                                    if (ex.code == 1046
                                            && ex.getData() instanceof MobileSwitchResponse) {
                                        loginView.onMobileSwitch(
                                                new MobileInfoNew(
                                                        postMap),
                                                (MobileSwitchResponse) ex.getData(), bindThirdParty, thirdPartyCode);
                                    } else if (ex.code == 1004) {
                                        loginView.showErrorMessage(ex.getMessage());
                                    }
                                }
                                loginView.onLoginError(e);
                            }
                        })));
    }

    /**
     * The dispatcher hands back a raw Map, hence the unchecked cast before calling doMobileLogin
     * again.
     */
    private rx.Observable<EPassportApiResponse<MobileSwitchResponse>> resolveMobileLoginError(Map postMap,
            Throwable e) {
        loginView.hideLoading();
        return ErrorDispatcher.handleError(loginView.getActivity(), e, postMap,
                (p) -> doMobileLogin((Map<String, String>) p));

    }

    /**
     * Like the account filters, a false result means onSuccess is not called for that response.
     */
    private Boolean filterMobileResponse(
            EPassportApiResponse<MobileSwitchResponse> response) {
        return ResponseHelper.checkMobileSwitchResponse(loginView, response, loginView::onLoginSuccess);
    }

    @Override
    public void show() {
        // do nothing
    }

    /**
     * Unsubscribes every pending request, so none of their callbacks reach the view afterwards,
     * including a third-party bind still in flight.
     */
    @Override
    public void hide() {
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean pullToRefresh) {
        // do nothing
    }

    @Override
    public void loginWithAccountThirdParty(String accountName,
            String password,
            boolean isRememberPassWord,
            String code) {
        loginAccountThirdParty(
                new AccountInfoNew(accountName, password, isRememberPassWord),
                code);
    }

    @Override
    public void loginWithAccountCountryCodeThirdParty(String accountName,
            String password,
            boolean isRememberPassWord,
            int countryCode,
            String code) {
        loginAccountThirdParty(new AccountInfoNew(accountName, password,
                isRememberPassWord, countryCode), code);
    }

    /**
     * The code and flag are stored after the activity check and read only when the response
     * arrives.
     */
    private void loginAccountThirdParty(AccountInfoNew account, String code) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        thirdPartyCode = code;
        bindThirdParty = true;
        if (account == null) {
            return;
        }
        doAccountLogin(account, account.createPostMap());
    }

    /**
     * Third-party form of loginWithMobile: same three-argument MobileInfoNew, with the code kept
     * for binding.
     */
    @Override
    public void loginWithMobileThirdParty(int countryCode,
            String mobile,
            String captcha,
            String code) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        thirdPartyCode = code;
        bindThirdParty = true;
        MobileInfoNew mobileInfo = new MobileInfoNew(countryCode, mobile,
                captcha);
        doMobileLogin(mobileInfo.createPostMap());
    }

    @Override
    public void loginWithMobileAndCaptchaThirdParty(int countryCode,
            String mobile,
            String captcha,
            String loginType,
            String code) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        thirdPartyCode = code;
        bindThirdParty = true;
        MobileInfoNew mobileInfo = new MobileInfoNew(countryCode, mobile,
                captcha, loginType, false);
        doMobileLogin(mobileInfo.createPostMap());
    }

    /**
     * Returns without any callback when the activity is unavailable, the code is empty or no
     * third-party API exists. Otherwise the result is reported only through onThirdPartyBound or
     * onThirdPartyError, with no loading indicator and no ErrorDispatcher retry.
     */
    private void bindThirdPartyAccount(String accessToken) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(thirdPartyCode)) {
            return;
        }
        if(thirdPartyApi==null){
            return;
        }
        // The form carries the new access token, the stored third-party code, the app id from
        // WxAppIdProvider and a fixed category.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("accessToken", accessToken);
        postMap.put("code", thirdPartyCode);
        postMap.put("appid", WxAppIdProvider.getAppId(loginView.getActivity()));
        postMap.put("thirdCategory", "WECHAT_MOBILE_APP");
        subscriptions.add(thirdPartyApi.bindAccount(postMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onSuccess(
                                    EPassportApiResponse<NormalResponse> response) {
                                loginView.onThirdPartyBound();
                            }

                            @Override
                            public void onError(Throwable e) {
                                loginView.onThirdPartyError(e);
                            }
                        })));
    }

    /**
     * Builds the same SmsInfo body as sendLoginVoiceCode; only the endpoint called differs.
     */
    @Override
    public void sendLoginSmsCode(int countryCode, String mobile) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        Map<String, String> postMap = SmsInfo.createInfo(countryCode, mobile)
                .createPostMap();
        doSendSmsCode(postMap);
    }

    @Override
    public void sendLoginVoiceCode(int countryCode, String mobile) {
        if (ActivityUtils.isActivityUnavailable(loginView.getActivity())) {
            return;
        }
        Map<String, String> postMap = SmsInfo.createInfo(countryCode, mobile)
                .createPostMap();
        doSendVoiceCode(postMap);
    }

    /**
     * Unlike the login flows there is no ErrorReporter start entry; only the sent and failure
     * outcomes are logged.
     */
    private void doSendSmsCode(Map<String, String> postMap) {
        loginView.showLoading();
        subscriptions.add(epassportApi.sendLoginSmsCode(postMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> resolveSmsCodeError(postMap, e))
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onSuccess(
                                    EPassportApiResponse<NormalResponse> response) {
                                ErrorReporter.logSmsSent();
                                loginView.hideLoading();
                                loginView.onCodeSent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logSmsFailure(e);
                                loginView.hideLoading();
                                loginView.onCodeSendError(e);
                            }
                        })));
    }

    /**
     * Returns a raw Observable; a retry runs doSendSmsCode again with the map the dispatcher
     * supplies.
     */
    private rx.Observable resolveSmsCodeError(Map postMap, Throwable e) {
        loginView.hideLoading();
        return ErrorDispatcher.handleError(loginView.getActivity(), e, postMap,
                (p) -> doSendSmsCode((Map<String, String>) p));
    }


    /**
     * Mirrors doSendSmsCode but makes no ErrorReporter calls, and reports through the same
     * onCodeSent and onCodeSendError callbacks.
     */
    private void doSendVoiceCode(Map<String, String> postMap) {
        loginView.showLoading();
        subscriptions.add(epassportApi.sendLoginVoiceCode(postMap)
                .compose(ResponseHelper.responseTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> resolveVoiceCodeError(postMap, throwable))
                .subscribe(new SelfSafeSubscriber<>(
                        new AbstractSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onSuccess(
                                    EPassportApiResponse<NormalResponse> response) {
                                loginView.hideLoading();
                                loginView.onCodeSent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                loginView.hideLoading();
                                loginView.onCodeSendError(e);
                            }
                        })));
    }

    /**
     * Hides loading before the dispatcher decides; a retry calls doSendVoiceCode, which shows it
     * again.
     */
    private rx.Observable resolveVoiceCodeError(Map postMap, Throwable e) {
        loginView.hideLoading();
        return ErrorDispatcher.handleError(loginView.getActivity(), e, postMap,
                (p) -> doSendVoiceCode((Map<String, String>) p));
    }
}
