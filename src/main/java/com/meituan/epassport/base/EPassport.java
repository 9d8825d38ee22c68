/*
 * Static entry point of the SDK. init stores the application context, theme and session, and
 * registers a URL plugin that reads the H5 URL from the session on demand. The other static
 * methods keep process-wide settings, start the login and sign-up screens, point networking at an
 * environment or base URL, and read or write the stored account through AccountStoreFacade. All
 * state lives in static fields, so each setting applies to the whole process until changed.
 * fetchAccountInfo is the network round trip here: it requests on an IO thread, then stores the
 * account and reports through the callback on the main thread.
 */
package com.meituan.epassport.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.yoda.plugins.UrlPlugin;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.loginandsignup.EPassportLoginOrSignUpActivity;
import com.meituan.epassport.base.network.AccountInfoCallback;
import com.meituan.epassport.base.network.ApiServiceFactory;
import com.meituan.epassport.base.network.BgSourcesCallback;
import com.meituan.epassport.base.network.BgSourcesFetcher;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.LogoutRequest2;
import com.meituan.epassport.base.network.NetworkConfig;
import com.meituan.epassport.base.network.NetworkConstants;
import com.meituan.epassport.base.network.TokenRefresher;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.base.signup.EPassportSignUpActivity;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.track.Tracker;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Main class of EPassport Android SDK
 */
public class EPassport {

    /**
     * Set by initWithTheme and null until then, in which case getAppContext falls back to
     * AppContextHolder.
     */
    private static Context appContext;

    private static boolean logEnabled;
    private static boolean testMode;

    private static Tracker tracker;

    private static int intentFlags;

    private static Uri redirectUri;
    private static boolean autoLoginEnabled;

    private static String appKey;

    /**
     * Uses a default theme whose only customised item is the button background, then runs the same
     * setup as initWithTheme.
     */
    public static void init(@NonNull Context context, @NonNull AppEnvironment appConfig) {
        ThemeConfig themeConfig = new ThemeConfig
                .ThemeConfigBuilder(context)
                .buttonBg(R.drawable.epassport_default_btn_bg)
                .build();

        initWithTheme(context, themeConfig, appConfig);
    }

    public static void initWithTheme(@NonNull Context context,
                                     @NonNull ThemeConfig themeConfig,
                                     @NonNull AppEnvironment appConfig) {
        LogUtils2.debugEnabled = appConfig.isDebugMode();
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this static field.
        appContext = context.getApplicationContext();
        ThemeManager.themeConfig = themeConfig;
        // The plugin registered next reads SessionManager's session whenever it is asked for a
        // URL, and the session is created here before that registration.
        SessionManager.INSTANCE.init(appConfig);
        registerYodaPlugin();
    }


    private static void registerYodaPlugin() {
        // The URL is read again on every call, so the plugin does not capture a fixed value at
        // registration.
        YodaPlugins.getInstance().register(new UrlPlugin() {
            @Override
            public String getUrl() {
                return SessionManager.INSTANCE.getSession().getH5Url();
            }
        });
    }


    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }

        return AppContextHolder.getContext();
    }


    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }


    public static void setTracker(Tracker tracker) {
        EPassport.tracker = tracker;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static int getIntentFlags() {
        return intentFlags;
    }

    public static void setIntentFlags(int intentFlags) {
        EPassport.intentFlags = intentFlags;
    }


    public static Uri getRedirectUri() {
        return redirectUri;
    }

    public static void setRedirectUri(Uri redirectUri) {
        EPassport.redirectUri = redirectUri;
    }

    public static void setAutoLoginEnabled(boolean enabled) {
        autoLoginEnabled = enabled;
    }

    public static boolean isAutoLoginEnabled() {

        return autoLoginEnabled;
    }

    /**
     * 获取AccessToken
     */
    public static String getAccessToken() {
        // Times are compared in whole seconds, so the stored refresh and expiry values are taken
        // as epoch seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        // A refresh is requested only strictly between the refresh time and expiry: with refreshIn
        // 1000 and expireIn 2000, now 1500 triggers it while 900 or 2500 do not, and the stored
        // token is returned in every case.
        if (nowTime > AccountStoreFacade.getRefreshIn() &&
                nowTime < AccountStoreFacade.getExpireIn()) {
            TokenRefresher.refresh();
        }
        return AccountStoreFacade.getAccessToken();
    }

    public static void startLoginActivity(@NonNull Context context) {
        context.startActivity(
                createIntent(context, EPassportLoginActivity.class, -1));
    }


    public static void startLoginActivityWithFlags(@NonNull Context context, int flags) {
        context.startActivity(
                createIntent(context, EPassportLoginActivity.class, flags));
    }

    public static void startSignUpActivity(@NonNull Context context) {
        context.startActivity(
                createIntent(context, EPassportSignUpActivity.class, -1));
    }

    public static void openRegister(@NonNull Context context) {
        startSignUpActivity(context);
    }

    public static void startLoginOrSignUpActivity(@NonNull Context context) {
        context.startActivity(
                EPassport.createIntent(context, EPassportLoginOrSignUpActivity
                        .class, -1));
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context,
                                       Class<? extends Activity> cls,
                                       int flags) {
        // A flags value of -1 keeps the Intent's default flags; any other value replaces all flags
        // through setFlags.
        Intent intent = new Intent(context, cls);
        if (flags != -1) {
            intent.setFlags(flags);
        }
        return intent;
    }

    public static void logout(@NonNull Context context, @NonNull LogoutCallback callback) {
        LogoutRequest2.logout(callback);
    }


    public static void fetchAccountInfo(Context context, String userName,
                                        AccountInfoCallback callback) {

        // Invalid input returns without touching the callback, so the caller gets neither success
        // nor error.
        if (TextUtils.isEmpty(userName) || context == null) {
            return;
        }

        // The request is made on an IO thread, and both handlers run on the Android main thread
        // after ResponseHelper's transformer has processed the response.
        EpassportBaseApiService.getInstance().noSecretLoginAccountInfo(userName)
                .compose(ResponseHelper.responseTransformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
                    saveAccountInfo(userName, callback, model);
                }, e -> {
                    notifyError(callback, e);
                });
    }

    private static void saveAccountInfo(String userName, AccountInfoCallback callback,
                                        EPassportApiResponse<NoSecretDataModel> model) {

        // A response without data ends here silently; the callback is not called in this case.
        if (model == null || model.getData() == null) {
            return;
        }
        TokenBaseModel tokenBaseModel = new TokenBaseModel();
        // Copies the verification flag and, when present, the business account into a fresh
        // TokenBaseModel; the login phone is stored as the masked mobile.
        tokenBaseModel.setNeedVerity(model.getData().getNeedVerity());
        NoSecretDataModel.NoSecretAccountInfo bizAcct = model.getData().getBizAccount();
        if (bizAcct != null) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setId(bizAcct.getId());
            accountInfo.setLogin(bizAcct.getLogin());
            accountInfo.setName(bizAcct.getName());
            accountInfo.setContact(bizAcct.getContact());
            accountInfo.setMaskMobile(bizAcct.getLoginPhone());
            tokenBaseModel.setBizAcct(accountInfo);
        }
        AccountStoreFacade.saveTokenBaseModel(tokenBaseModel);
        //记录输入的账户
        AccountStoreFacade.setAccessToken(userName);
        // Success is reported only after both values have been written to AccountStoreFacade.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyError(AccountInfoCallback callback, Throwable e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    public static void fetchBgSources(@NonNull BgSourcesCallback callback) {
        BgSourcesFetcher.fetchBgSources(callback);
    }


    public static String getLogin() {
        return AccountStoreFacade.getLogin();
    }

    /**
     * 获取默认用户
     */
    public static User getCurrentUser() {
        return AccountStoreFacade.getUser();
    }

    public static Map<String, User> getAllUsers() {
        return AccountStoreFacade.getRelatedUsers();
    }

    public static String getContact() {
        return AccountStoreFacade.getContact();
    }

    /**
     * Returns the same value as getMaskMobile.
     */
    public static String getMobile() {
        return AccountStoreFacade.getMaskMobile();
    }

    public static List<Integer> getBgSources() {
        return AccountStoreFacade.getBgSources();
    }


    public static String getMaskMobile() {
        return AccountStoreFacade.getMaskMobile();
    }


    public static void saveUser(User user) {
        AccountStoreFacade.switchUser(user);
    }

    public static void setTestMode(boolean testMode) {
        EPassport.testMode = testMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setEnvironment(int env) {
        // An index outside ENVIRONMENT_HOSTS falls back to 0, so a negative or too-large env
        // selects the first host.
        if (env < 0 || env >= NetworkConstants.ENVIRONMENT_HOSTS.length) {
            env = 0;
        }
        // Only environment 4 uses https and every other index uses http; the clamped index is also
        // what YodaVerifier receives.
        NetworkConfig.INSTANCE.setScheme(env == 4 ? "https" : "http");
        NetworkConfig.INSTANCE.setHost(NetworkConstants.ENVIRONMENT_HOSTS[env]);
        YodaVerifier.setRiskPlugin(env);
    }

    public static void setBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return;
        }

        // Missing parts fall back separately: no scheme gives http and no host gives
        // ENVIRONMENT_HOSTS[1]. A plain host name without a scheme parses as a path with no host,
        // so both fallbacks apply. The risk plugin is always set as for environment 1.
        NetworkConfig.INSTANCE.setScheme(TextUtils.isEmpty(uri.getScheme()) ? "http"
                : uri.getScheme());
        NetworkConfig.INSTANCE.setHost(TextUtils.isEmpty(uri.getHost())
                ? NetworkConstants.ENVIRONMENT_HOSTS[1] : uri.getHost());
        YodaVerifier.setRiskPlugin(1);
    }

    public static void startMonitoring() {
        // Toggles metrics on the shared ApiServiceFactory instance; stopMonitoring turns them off
        // again.
        ApiServiceFactory.getInstance().enableMetrics();
    }


    public static void stopMonitoring() {
        ApiServiceFactory.getInstance().disableMetrics();
    }


    public static String getAppKey() {
        return appKey;
    }


    public static void setAppKey(String sAppKey) {
        appKey = sAppKey;
    }
}
