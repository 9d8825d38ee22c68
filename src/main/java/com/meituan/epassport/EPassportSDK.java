/*
 * Exposes a single process-wide entry object that configures the account SDK and drives its
 * screens and account requests. install stores the application context, theme and required params
 * in shared holders and runs the initializer; the later calls read those holders, so install has
 * to come first. Most start* and forget* methods only build an Intent for a screen class, adding
 * flags unless given -1, and launch it. Login, logout, token refresh, phone binding and the
 * no-password lookup run reactive chains whose results land in AccountStorage, AccountModelStore
 * or AccountGlobal and then reach caller callbacks. Callbacks and hooks are kept in AccountGlobal
 * and HookManager rather than in this object.
 */
package com.meituan.epassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.constants.ExtraKeys;
import com.meituan.epassport.constants.SdkParamsHolder;
import com.meituan.epassport.core.error.ErrorEnvConfig;
import com.meituan.epassport.core.extra.AccountModelStore;
import com.meituan.epassport.libcore.modules.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.libcore.modules.login.EPassportLoginActivity;
import com.meituan.epassport.libcore.modules.loginandsignup.EPassportLoginOrSignUpActivity;
import com.meituan.epassport.libcore.modules.loginbyscan.EPassportScanQRActivity;
import com.meituan.epassport.libcore.modules.loginv2.EPassportLoginActivityV2;
import com.meituan.epassport.libcore.modules.modifyaccount.EPassportModifyAccountActivity;
import com.meituan.epassport.libcore.modules.modifyname.EPassportModifyNameActivity;
import com.meituan.epassport.libcore.modules.modifypassword.EPassportModifyPasswordActivity;
import com.meituan.epassport.libcore.modules.modifysubaccount.EPassportModifySubAccountActivity;
import com.meituan.epassport.libcore.modules.register.EPassportRegisterActivity;
import com.meituan.epassport.libcore.modules.registersubaccount.EPassportRegisterSubAccountActivity;
import com.meituan.epassport.libcore.modules.signup.EPassportSignUpActivity;
import com.meituan.epassport.libcore.modules.waimaiverify.EPassportWaiMaiVerifyActivity;
import com.meituan.epassport.libcore.network.EPassportEnv;
import com.meituan.epassport.libcore.network.LegacyApiClient;
import com.meituan.epassport.libcore.networkv2.ApiResponseTransformer;
import com.meituan.epassport.libcore.networkv2.NetworkV2Client;
import com.meituan.epassport.libcore.networkv2.model.AccountInfo;
import com.meituan.epassport.libcore.networkv2.model.EPassportApiResponse;
import com.meituan.epassport.libcore.networkv2.model.NoSecretDataModel;
import com.meituan.epassport.libcore.networkv2.model.TokenBaseModel;
import com.meituan.epassport.modules.addAccount.AddAccountActivity;
import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.bindphone.view.BindPhoneActivity;
import com.meituan.epassport.modules.bindphone.view.RebindPhoneActivity;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.view.LoginActivity;
import com.meituan.epassport.modules.password.view.FindPassWordActivity;
import com.meituan.epassport.modules.password.view.V2FindPasswordActivity;
import com.meituan.epassport.modules.reset.account.ChangeAccountActivity;
import com.meituan.epassport.modules.reset.password.ChangePwdActivity;
import com.meituan.epassport.modules.signup.view.SignUpActivity;
import com.meituan.epassport.network.BizApiCallback;
import com.meituan.epassport.network.EnvConfig;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorHandler;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugins.callbacks.AccountAddHook;
import com.meituan.epassport.plugins.callbacks.AccountLoginHook;
import com.meituan.epassport.plugins.callbacks.HookManager;
import com.meituan.epassport.plugins.callbacks.SignUpHook;
import com.meituan.epassport.plugins.callbacks.VerifyUserHook;
import com.meituan.epassport.plugins.datasource.AccountDataSource;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.track.TrackAdapter;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.LogUtils2;
import com.meituan.epassport.utils.PhoneUtils;
import com.meituan.epassport.utils.RxUtils;
import com.meituan.epassport.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * SDK入口类
 */
public class EPassportSDK {

  /**
   * Carries two handlers, one given the account-form login info and one given the mobile-form
   * login info.
   */
  public interface LoginBtnClickListener {
    void onAccountLoginClick(AccountLoginInfo info);

    void onMobileLoginClick(MobileLoginInfo info);
  }

  /**
   * Log tag used when the background token refresh fails.
   */
  public static final String TAG = "EPassportSDK";

  /**
   * Minimum gap in seconds between two token refresh requests; asyncRefreshToken compares
   * whole-second timestamps against it.
   */
  private static final int MIN_INTERVAL = 5;//5s
  /**
   * Epoch second at which the last refresh was started, or 0 when none is pending. It is set under
   * lock and cleared by both refresh callbacks; it is volatile so a reset made on the callback
   * thread is seen by later getToken callers.
   */
  private static volatile int lastRefreshTime = 0;//上次请求刷新token的请求的时间

  /**
   * 登录的回调
   */
  public interface ILoginCallback {
    /**
     * 登录成功回调
     */
    void onLoginSuccess(FragmentActivity activity, User bean);

    /**
     * 登录失败回调
     */
    void onLoginFailure(FragmentActivity activity, BizApiException exception);
  }

  /**
   * 注册的回调
   */
  public interface ISignUpCallback {
    /**
     * 注册成功回调
     */
    void onSignUpSuccess(FragmentActivity activity, User bean);

    /**
     * 注册失败回调
     */
    void onSignUpFailure(FragmentActivity activity, Throwable exception);
  }

  /**
   * 登出的回调
   */
  public interface ILogoutCallback {
    /**
     * 登出成功回调
     */
    void onLogoutSuccess();

    /**
     * 登出失败回调
     */
    void onLogoutFailure(String msg);
  }

  /**
   * 忘记{帐号/密码}的回调
   */
  public interface IForgotCallback {
    /**
     * 忘记成功的回调
     */
    void onResetPasswordSuccess(FragmentActivity activity);
  }

  /**
   * 绑定手机的回调
   */
  public interface IBindPhoneCallback {
    /**
     * 绑定手机成功回调
     */
    void onBindPhoneSuccess(FragmentActivity activity, BizInfoResult bizInfoResult, String phone);

    /**
     * 绑定手机失败回调
     */
    void onBindPhoneFailure(FragmentActivity activity, Throwable e);
  }

  public interface INoSecretGetAccountInfoCallback {
    /**
     * 无密登录: 获取账号信息成功
     */
    void onGetAccountInfoSuccess();

    /**
     * 无密登录: 获取账号信息失败
     *
     * @param e 错误
     */
    void onGetAccountInfoFailed(Throwable e);
  }

  /**
   * 绑定手机流程中点击手机返回键的回调
   */
  public interface IBackPressedCallback {
    /**
     * Registered through the three-argument bindPhone, which keeps an already registered
     * back-press callback instead of replacing it.
     */
    void onBackPressed(
            FragmentActivity activity, BizInfoResult bizInfoResult);
  }


  /**
   * 必须参数, SDK初始化时需要的
   */
  public interface IRequiredParams {
    /**
     * 获取App版本
     */
    String getAppVersion();

    /**
     * 第三方预设好的appkey
     */
    String getAppKey();

    /**
     * 第三方预设好的appsecret
     */
    String getAppSecret();

    /**
     * bgSource
     */
    int getBgSource();

    /**
     * 业务服务电话
     */
    String getBizServicePhone();

    /**
     * 渠道
     */
    int getPartType();

    /**
     * 获取国际化环境
     */
    String getLanguageEnv();

    /**
     * 获取国际化环境
     */
    String getInterCodeEnv();

    /**
     * Debug is enable
     */
    boolean getLogDebug();

    /**
     * 获取 UUID 参数 的值。
     *
     * @return uuid
     * @throws IOException 获取 uuid 异常时
     */
    String getUUID() throws IOException;

    /**
     * 获取的 FingerPrint 参数 的值。
     *
     * @return 指纹服务信息
     * @throws IOException 获取 指纹 异常时
     */
    String getFingerPrint() throws IOException;

    /**
     * 使用外卖 SubBrand下的密钥
     */
    String getSubBrandWaimaiAppKey();

    /**
     * Secret paired with getSubBrandWaimaiAppKey above; both come from the params object that
     * install hands to SdkParamsHolder.
     */
    String getSubBrandWaimaiAppSecret();
  }

  /**
   * 上下文context
   */
  private Context mContext;

  /**
   * Held only for callers through getScanUri and setScanUri; no other code in this class reads it.
   */
  private Uri scanUri;

  /**
   * Private so that getInstance is the only way to obtain the object.
   */
  private EPassportSDK() {
  }

  /**
   * Lazily created by getInstance and never reset, so every state field below lives as long as the
   * process.
   */
  private static EPassportSDK mInstance;

  /**
   * Checks for null twice, once without the lock and once inside the class lock, so concurrent
   * first calls create only one instance while later calls skip the lock.
   */
  public static EPassportSDK getInstance() {
    if (mInstance == null) {
      synchronized (EPassportSDK.class) {
        if (mInstance == null) {
          mInstance = new EPassportSDK();
        }
      }
    }
    return mInstance;
  }

  /**
   * Returns whatever install or setContext stored, null before either has run.
   */
  public Context getContext() {
    return mContext;
  }

  /**
   * Replaces the context stored by install, which stores the application context; loginInterval
   * and logout hand this field to the add-account cleanup.
   */
  public void setContext(Context context) {
    this.mContext = context;
  }

  public String getSwimlane() {
    return swimlane;
  }

  public void setSwimlane(String swimlane) {
    this.swimlane = swimlane;
  }

  /**
   * 泳道
   */
  private String swimlane;

  /**
   * Defaults to false; when true, accountLogin also saves the login name and the entered
   * credentials after success. It is changed only through showKeepPassword, which copies the value
   * into the theme as well.
   */
  private boolean isShowKeepPassword = false;

  /**
   * Layout resource for the extra login area, 0 until setAccountLoginLayout is called.
   */
  @LayoutRes
  private int mAccountLoginLayoutId = 0;

  public boolean isShowKeepPassword() {
    return isShowKeepPassword;
  }

  /**
   * Tracking adapter set by the host app and handed out unchanged by getTrackAdapter.
   */
  private TrackAdapter mTrackAdapter;

  public void setTrackAdapter(TrackAdapter mTrackAdapter) {
    this.mTrackAdapter = mTrackAdapter;
  }

  public TrackAdapter getTrackAdapter() {
    return mTrackAdapter;
  }

  /**
   * Plain holder with a getter and setter; no code in this class branches on its value.
   */
  private int thirdBindType;

  public int getThirdBindType() {
    return thirdBindType;
  }

  public void setThirdBindType(int thirdBindType) {
    this.thirdBindType = thirdBindType;
  }

  public Uri getScanUri() {
    return scanUri;
  }

  public void setScanUri(Uri scanUri) {
    this.scanUri = scanUri;
  }

  /**
   * Flag exposed through setDebug and isDebug. It is separate from LogUtils2.debug, which install
   * and refreshRequiredParams set from the params.
   */
  private boolean isDebug = false;

  private boolean isTestTracker;

  public void setTestTracker(boolean testTracker) {
    isTestTracker = testTracker;
  }

  public boolean isTestTracker() {
    return isTestTracker;
  }

  /**
   * Writes the flag to this object and to the current theme so that screens reading the theme and
   * accountLogin agree; ThemeConfig.theme must already be set, which install does.
   */
  public void showKeepPassword(boolean isShowKeepPassword) {
    this.isShowKeepPassword = isShowKeepPassword;
    ThemeConfig.theme.setShowKeepPassword(this.isShowKeepPassword);
  }

  /**
   * 初始化SDK
   *
   * @param context 上下文
   * @param theme   主题
   * @param params  第三方App初始化预设参数
   */
  @Deprecated
  public void install(@NonNull Context context,
      @NonNull EPassportTheme theme,
      @NonNull IRequiredParams params) {
    // Each holder is filled before SdkInitializer init runs on the last line, so init runs with
    // the application context, log flag, theme and params already in place. Storing the
    // application context means an Activity passed here is not kept by these long-lived holders.
    SdkInitializer.appContext = context.getApplicationContext();
    LogUtils2.debug = params.getLogDebug();
    mContext = context.getApplicationContext();
    ThemeConfig.theme = theme;
    SdkParamsHolder.getInstance().setParams(params);
    SdkInitializer.getInstance().init();
  }

  /**
   * 初始化SDK
   *
   * @param context 上下文
   * @param params  第三方App初始化预设参数
   */
  public void install(@NonNull Context context,
      @NonNull IRequiredParams params) {
    // Builds a default theme and forwards to the three-argument install, so both overloads end in
    // the same setup steps.
    install(context, new EPassportTheme.Builder()
        .setTransparentStatusBar(true)
        .setUncheckedColor(R.color.epassport_unchecked)
        .setButtonBackground(R.drawable.epassport_default_btn_bg)
        .setActionBarStyle(R.style.AppCompatThemeActionBar)
        .setFreeRegisterText(R.string.epassport_free_register)
        .setShowBackButton(true)
        .setShowLogo(true)
        .setShowSwitchAccount(true)
        .setSignUpClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The default sign-up button goes through this singleton's signUp, which only opens
            // the screen when account params exist.
            EPassportSDK.getInstance().signUp(v.getContext());
          }
        })
        .build(), params);
  }

  /**
   * 重置App预设参数
   *
   * @param params 第三方App初始化预设参数设置
   */
  public void refreshRequiredParams(IRequiredParams params) {
    // Swaps the stored params and log flag without running the initializer again, unlike install.
    LogUtils2.debug = params.getLogDebug();
    SdkParamsHolder.getInstance().setParams(params);
  }

  /**
   * 更新 bgSource 信息
   *
   * @param bgSource bgSource
   */
  public void refreshBgSource(int bgSource) {
    // The params stored by install or refreshRequiredParams are read here only for their debug
    // flag, which initAccountParams receives along with the updated account params.
    IRequiredParams params = SdkParamsHolder.getInstance().getParams();
    //同步到AccountParams
    AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
    // Changes the bgSource on the shared AccountParams object itself, then re-initializes
    // AccountGlobal with that same object.
    accountParams.setBgSource(bgSource);
    AccountGlobal.INSTANCE.initAccountParams(accountParams, params.getLogDebug());
  }

  /**
   * 启动登录页面，登录结果通过ILoginCallback回调监听
   *
   * @param context 上下文
   */
  @Deprecated
  public void login(@NonNull Context context) {
    // NEW_TASK together with CLEAR_TASK clears the task and starts a new one, so the login screen
    // becomes the only activity in its task.
    loginInterval(context, LoginActivity.class,
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null);
  }

  /**
   * 启动登录页面，登录结果通过ILoginCallback回调监听
   *
   * @param context 上下文
   */
  @Deprecated
  public void login(@NonNull Context context, @NonNull ILoginCallback loginCallback) {
    // Same flags as the one-argument overload, but also registers the given callback before the
    // screen opens.
    loginInterval(context, LoginActivity.class,
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, loginCallback);
  }

  /**
   * 启动登录页面，登录结果通过ILoginCallback回调监听
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  @Deprecated
  public void login(@NonNull Context context, int flags) {
    // Passing -1 as flags in loginInterval adds no flags at all.
    loginInterval(context, LoginActivity.class, flags, null);
  }

  /**
   * 启动登录页面，登录结果通过ILoginCallback回调监听
   *
   * @param context       上下文
   * @param flags         开启的Activity的模式（任务栈）
   * @param loginCallback 回调参数
   */
  @Deprecated
  public void login(@NonNull Context context, int flags, @NonNull ILoginCallback loginCallback) {
    loginInterval(context, LoginActivity.class, flags, loginCallback);
  }

  /**
   * 启动登录页面，登录结果通过ILoginCallback回调监听
   *
   * @param context       上下文
   * @param loginClazz    登录页面
   * @param loginCallback 回调参数
   */
  @Deprecated
  public void customLogin(@NonNull Context context,
      @NonNull Class<? extends FragmentActivity> loginClazz, int flags,
      @NonNull ILoginCallback loginCallback) {
    // Lets the caller supply any FragmentActivity subclass as the login screen; the same storage
    // clearing happens as for the built-in screen.
    loginInterval(context, loginClazz, flags, loginCallback);
  }

  /**
   * 启动登录页面
   *
   * @param context    上下文
   * @param loginClazz 登陆页面
   */
  @Deprecated
  public void customLogin(@NonNull Context context,
      @NonNull Class<? extends FragmentActivity> loginClazz, int flags) {
    loginInterval(context, loginClazz, flags, null);
  }

  /**
   * 启动登录页面（行为）
   *
   * @param context    上下文
   * @param loginClazz 登录页面
   * @param flags      开启的Activity的模式（任务栈）
   */
  @Deprecated
  private void loginInterval(Context context, @NonNull Class<? extends Activity> loginClazz,
      int flags, ILoginCallback loginCallback) {
    // A null callback leaves the previously registered login callback in place instead of clearing
    // it.
    if (loginCallback != null) {
      AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
    }
    // Stored account data is cleared synchronously before the screen starts, so the login screen
    // begins with no saved user or token.
    AccountStorage.clear(context);
    // The add-account data is cleared on a separate new thread, matching the WorkerThread
    // annotation on clearAddAccount; the screen may start before this finishes.
    new Thread(() -> AccountDataSource.getInstance().clearAddAccount(mContext)).start();
    Intent intent = new Intent(context, loginClazz);
    Bundle bundle = new Bundle();
    // Every launch through this method puts behavior 0 into the extras.
    bundle.putInt("Behavior", 0);
    intent.putExtras(bundle);
    // -1 is the no-flags value; any other value is added to the Intent's flags, which are empty
    // for a new Intent.
    if (flags != -1) {
      intent.addFlags(flags);
    }
    context.startActivity(intent);
  }

  /**
   * Shared by the start* methods; unlike loginInterval, it neither clears storage nor registers
   * callbacks.
   */
  @NonNull
  private Intent createIntent(@NonNull Context context, Class<? extends Activity> clazz,
      int flags) {
    final Intent intent = new Intent(context, clazz);
    // setFlags replaces any existing flags, and -1 leaves them unset; for example,
    // startLoginActivity(context) passes -1 and gets a plain Intent.
    if (flags != -1) {
      intent.setFlags(flags);
    }
    return intent;
  }

  /**
   * 启动登录页面(废弃)
   *
   * @param context 上下文
   */
  @Deprecated
  public void startLoginActivity(
      @NonNull Context context) {
    // Delegates with -1, so no task flags are set.
    startLoginActivity(context, -1);
  }

  /**
   * 启动登录页面(废弃)
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  @Deprecated
  public void startLoginActivity(
      @NonNull Context context, int flags) {
    context.startActivity(createIntent(context, EPassportLoginActivity.class, flags));
  }

  /**
   * 新版启动登录页面
   *
   * @param context 上下文
   */
  public void startLoginActivityV2(@NonNull Context context) {
    // The V2 login screen starts with no flags and without clearing stored account data, unlike
    // login.
    context.startActivity(createIntent(context, EPassportLoginActivityV2.class, -1));
  }

  /**
   * 新版启动登录页面
   *
   * @param context 上下文
   * @param flags   标记位
   */
  public void startLoginActivityV2(@NonNull Context context, int flags) {
    context.startActivity(createIntent(context, EPassportLoginActivityV2.class, flags));
  }

  /**
   * 启动注册页面(废弃)
   *
   * @param context 上下文
   */
  public void startRegisterActivity(
      @NonNull Context context) {
    // -1 keeps the default launch mode.
    startRegisterActivity(context, -1);
  }

  /**
   * 启动注册页面(废弃)
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  public void startRegisterActivity(
      @NonNull Context context, int flags) {
    context.startActivity(createIntent(context, EPassportRegisterActivity.class, flags));
  }

  /**
   * 新版注册页面
   *
   * @param context 上下文
   */
  public void startNewSignUpActivity(@NonNull Context context) {
    // Launched with no flags and no extras.
    context.startActivity(createIntent(context, EPassportSignUpActivity.class, -1));
  }

  /**
   * 启动注册子帐号页面
   *
   * @param context 上下文
   */
  public void startRegisterSubAccActivity(
      @NonNull Context context) {
    startRegisterSubAccActivity(context, -1);
  }

  public void startRegisterSubAccActivity(
      @NonNull Context context, int flags) {
    // The given flags are applied through createIntent, with -1 meaning none.
    context.startActivity(createIntent(context, EPassportRegisterSubAccountActivity.class, flags));
  }

  /**
   * 启动编辑用户名页面
   *
   * @param context    上下文
   * @param subAccount 后台返回子账号名
   */
  public void startModifySubAccActivity(
      @NonNull Context context, String subAccount) {
    // -1 leaves flags unset; the sub-account name is forwarded unchanged, null included.
    startModifySubAccActivity(context, -1, subAccount);
  }

  /**
   * 启动编辑用户名页面
   *
   * @param context    上下文
   * @param flags      flags
   * @param subAccount 后台返回子账号名
   */
  public void startModifySubAccActivity(
      @NonNull Context context, int flags, String subAccount) {
    Intent intent = createIntent(context, EPassportModifySubAccountActivity.class, flags);
    // Passes subAccount under ExtraKeys.KEY_SUB_ACCOUNT; a null value becomes a null extra.
    intent.putExtra(ExtraKeys.KEY_SUB_ACCOUNT, subAccount);
    context.startActivity(intent);
  }

  /**
   * 启动修改密码的页面
   *
   * @param context 上下文
   */
  public void startModifyPasswordActivity(
      @NonNull Context context) {
    startModifyPasswordActivity(context, -1);
  }

  /**
   * 启动修改密码的页面
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  public void startModifyPasswordActivity(
      @NonNull Context context, int flags) {
    // Passes null for both tip texts, so the screen receives null first_tips and second_tips
    // extras.
    startModifyPasswordActivity(context, flags, null, null);
  }

  /**
   * 启动修改密码的页面
   *
   * @param context     上下文
   * @param flags       开启的Activity的模式（任务栈）
   * @param firstTips   旧密码tips
   * @param secondTips  新密码tips
   */
  public void startModifyPasswordActivity(@NonNull Context context,
      int flags, String firstTips, String secondTips) {
    Intent intent = createIntent(context, EPassportModifyPasswordActivity.class, flags);
    // Tips are put under literal keys rather than ExtraKeys constants, so the screen must read
    // these exact strings.
    intent.putExtra("first_tips", firstTips);
    intent.putExtra("second_tips", secondTips);
    context.startActivity(intent);
  }

  /**
   * 启动修改帐户页面(废弃)
   *
   * @param context 上下文
   */
  public void startModifyAccountActivity(
      @NonNull Context context) {
    // -1 leaves flags unset.
    startModifyAccountActivity(context, -1);
  }

  /**
   * 启动修改帐户页面(废弃)
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  public void startModifyAccountActivity(@NonNull Context context, int flags) {
    context.startActivity(createIntent(context, EPassportModifyAccountActivity.class, flags));
  }

  /**
   * 启动编辑用户名页面
   *
   * @param context 上下文
   * @param flags   flags
   */
  public void startModifyNameActivity(@NonNull Context context, int flags) {
    // Opens the name screen without an edit_hint extra.
    context.startActivity(createIntent(context, EPassportModifyNameActivity.class, flags));
  }

  /**
   * 启动编辑用户名页面
   *
   * @param context     上下文
   * @param defaultName 默认名称
   * @param flags       flags
   */
  public void startModifyNameActivity(@NonNull Context context, String defaultName, int flags) {
    // An empty or null default name does not open the name screen at all; it starts the
    // modify-account screen with the same flags instead. For example, defaultName "" with flags -1
    // starts EPassportModifyAccountActivity with no flags.
    if (TextUtils.isEmpty(defaultName)) {
      startModifyAccountActivity(context, flags);
    } else {
      Intent intent = createIntent(context, EPassportModifyNameActivity.class, flags);
      // A non-empty default name travels in the edit_hint extra.
      intent.putExtra("edit_hint", defaultName);
      context.startActivity(intent);
    }
  }

  /**
   * 启动外卖专用校验页面
   *
   * @param context 上下文
   */
  public void startWaiMaiVerifyActivity(@NonNull Context context) {
    startWaiMaiVerifyActivity(context, -1);
  }

  /**
   * 启动外卖专用校验页面
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  public void startWaiMaiVerifyActivity(@NonNull Context context,
      int flags) {
    // The given flags are applied through createIntent, with -1 meaning none.
    context.startActivity(createIntent(context, EPassportWaiMaiVerifyActivity.class, flags));
  }

  /**
   * 启动二维码扫描登陆页面(废弃)
   *
   * @param context 上下文
   */
  public void startAppScanActivity(@NonNull Context context) {
    startAppScanActivity(context, -1);
  }

  /**
   * 启动二维码扫描登陆页面(废弃)
   *
   * @param context 上下文
   * @param flags   开启的Activity的模式（任务栈）
   */
  public void startAppScanActivity(
      @NonNull Context context, int flags) {
    // The given flags are applied through createIntent, with -1 meaning none.
    context.startActivity(createIntent(context, EPassportScanQRActivity.class, flags));
  }

  /**
   * 新版启动登录注册页面（废弃）
   */
  public void startLoginOrSignUpActivity(@NonNull Context context) {
    // Always launched with no flags.
    context.startActivity(createIntent(context, EPassportLoginOrSignUpActivity.class, -1));
  }

  /**
   * 退出登录
   *
   * @param context        上下文
   * @param logoutCallback logout的回调
   */
  public void logout(@NonNull Context context,
      @NonNull ILogoutCallback logoutCallback) {
    // Without a stored token no request is made, and the failure callback gets the not-logged-in
    // text directly.
    if (!TextUtils.isEmpty(AccountStorage.getToken(context))) {
      LegacyApiClient.getInstance().logout()
          .a(RxSchedulers.defaultTransformer()).d(Schedulers.e())
          //删除EPassport的加账号数据
          .l(new Func1<LogoutResult, Boolean>() {
            @Override
            public Boolean call(LogoutResult logoutResult) {
              // This step clears add-account data only when the theme has adding accounts enabled,
              // and it runs in the chain before the result reaches the callback below.
              if (ThemeConfig.theme.isAddAccountEnabled()) {
                clearAddAccount(mContext);
              }
              return true;
            }
          }).a(AndroidSchedulers.mainThread())
          .b(new BizApiCallback<LogoutResult>(context) {
            @Override
            protected void onSuccess(LogoutResult result) {
              // Local account data is wiped only once the server reports success; on failure the
              // stored token stays.
              AccountStorage.clear(context);
              logoutCallback.onLogoutSuccess();
            }

            @Override
            protected void onFailure(BizApiException e) {
              // The failure callback gets the text from getShowMessage, which is given the
              // logout-failed string as its argument.
              logoutCallback.onLogoutFailure(
                  e.getShowMessage(PhoneUtils.getString(R.string.epassport_logout_failed)));
            }
          });
    } else {
      logoutCallback.onLogoutFailure(PhoneUtils.getString(R.string.epassport_login_unlogin));
    }
  }

  /**
   * 无密登录: 获取账号信息
   */
  public void noSecretLogin(Context context, String mobile, INoSecretGetAccountInfoCallback callback) {
    // A null context or empty mobile returns at once, and neither callback is called.
    if (TextUtils.isEmpty(mobile) || context == null) {
      return;
    }
    // The mobile is saved before the request is sent, so it stays saved even when the request
    // fails.
    AccountStorage.saveNoSecretLogin(context, mobile);
    NetworkV2Client.getInstance().noSecretLoginAccountInfo(mobile)
            .a(ApiResponseTransformer.<EPassportApiResponse<NoSecretDataModel>>create())
            .d(Schedulers.e())
            .a(AndroidSchedulers.mainThread())
            .b(new Action1<EPassportApiResponse<NoSecretDataModel>>() {
              @Override
              public void call(EPassportApiResponse<NoSecretDataModel> tokenBaseModelEPassportApiResponse) {
                // A null response or null data ends here silently: nothing is stored and no
                // callback fires.
                if (tokenBaseModelEPassportApiResponse == null
                        || tokenBaseModelEPassportApiResponse.getData() == null) {
                  return;
                }
                // Builds a TokenBaseModel from the response: needVerity is always copied, while
                // the account info is set only when the response has a bizAccount.
                TokenBaseModel model = new TokenBaseModel();
                model.setNeedVerity(tokenBaseModelEPassportApiResponse.getData().getNeedVerity());
                NoSecretDataModel.NoSecretAccountInfo bizAccount = tokenBaseModelEPassportApiResponse.
                        getData().getBizAccount();
                if (bizAccount != null) {
                  AccountInfo info = new AccountInfo();
                  info.setId(bizAccount.getId());
                  info.setLogin(bizAccount.getLogin());
                  info.setName(bizAccount.getName());
                  info.setContact(bizAccount.getContact());
                  // The login phone from the response goes into the mask-mobile field of
                  // AccountInfo.
                  info.setMaskMobile(bizAccount.getLoginPhone());
                  model.setBizAcct(info);
                }
                // The model is saved before the success callback runs, so the callback can rely on
                // it being stored.
                AccountModelStore.save(context, model);
                if (callback != null) {
                  callback.onGetAccountInfoSuccess();
                }
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable e) {
                // Errors from any step of the chain end here and reach the callback only when one
                // was given.
                if (callback != null) {
                  callback.onGetAccountInfoFailed(e);
                }
              }
            });
  }

  /**
   * 注册
   *
   * @param context 上下文
   */
  public void signUp(@NonNull Context context) {
    // Does nothing when AccountGlobal has no account params; no error is reported.
    AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
    if (params != null) {
      context.startActivity(new Intent(context, SignUpActivity.class));
    }
  }

  public void signUp(@NonNull Context context, ISignUpCallback callback) {
    // Only the first sign-up callback sticks: a later call with a different callback keeps the
    // earlier one.
    if (callback != null && AccountGlobal.INSTANCE.getSignUpCallback() == null) {
      AccountGlobal.INSTANCE.initSignUpCallback(callback);
    }
    signUp(context);
  }

  public void signUp(@NonNull Context context, SignUpHook callback) {
    // The hook is passed to HookManager even when null, then the normal sign-up launch runs.
    HookManager.getInstance().registerSignUpHook(callback);
    signUp(context);
  }

  /**
   * 修改帐户
   *
   * @param context 上下文
   */
  public void modifyAccount(@NonNull Context context) {
    context.startActivity(new Intent(context, ChangeAccountActivity.class));
  }

  /**
   * 修改密码
   *
   * @param context 上下文
   */
  public void modifyPassword(@NonNull Context context) {
    context.startActivity(new Intent(context, ChangePwdActivity.class));
  }

  /**
   * 忘记帐户(废弃)
   *
   * @param context 上下文
   */
  @Deprecated
  public void forgetAccount(@NonNull Context context) {
    Intent intent = new Intent(context, FindPassWordActivity.class);
    // Uses launch_type 1 here; forgetAccAndPwd uses 2 and forgetTenant uses 3 on the same screen
    // class.
    intent.putExtra("launch_type", 1);
    context.startActivity(intent);
  }

  @Deprecated
  public void forgetAccount(@NonNull Context context, IForgotCallback callback) {
    // A null callback leaves any earlier forgot callback in place.
    setForgotCallback(callback);
    forgetAccount(context);
  }

  /**
   * 忘记帐户和密码（废弃）
   *
   * @param context 上下文
   */
  @Deprecated
  public void forgetAccAndPwd(@NonNull Context context) {
    // Uses launch_type 2 on the older find-password screen.
    Intent intent = new Intent(context, FindPassWordActivity.class);
    intent.putExtra("launch_type", 2);
    context.startActivity(intent);
  }

  @Deprecated
  public void forgetAccAndPwd(@NonNull Context context, IForgotCallback callback) {
    setForgotCallback(callback);
    forgetAccAndPwd(context);
  }

  /**
   * 设置忘记账号或密码的回调监听
   */
  public void setForgotCallback(IForgotCallback mIForgotCallback) {
    // Ignores null, so a launch without a callback keeps the callback set earlier.
    if (mIForgotCallback != null) {
      AccountGlobal.INSTANCE.mIForgotCallback = mIForgotCallback;
    }
  }

  /**
   * 忘记簿码（废弃）
   *
   * @param context 上下文
   */
  @Deprecated
  public void forgetTenant(@NonNull Context context) {
    Intent intent = new Intent(context, FindPassWordActivity.class);
    intent.putExtra("launch_type", 3);
    // An activity context starts the screen for a result with request code 1; any other context
    // starts it plainly, with no result.
    if (context instanceof FragmentActivity) {
      ((FragmentActivity) context).startActivityForResult(intent, 1);
    } else {
      context.startActivity(intent);
    }
  }

  /**
   * 忘记帐户和密码
   *
   * @param context 上下文
   */
  public void v2ForgetAccountAndPassword(@NonNull Context context) {
    // Uses launch type 2 for the account-and-password reset; forgetPassword uses 1 and
    // v2ForgetTenant uses 3.
    v2ForgetPassword(context, 2);
  }

  public void v2ForgetAccountAndPassword(@NonNull Context context, IForgotCallback callback) {
    setForgotCallback(callback);
    v2ForgetPassword(context, 2);
  }

  /**
   * 忘记密码
   *
   * @param context 上下文
   */
  public void forgetPassword(@NonNull Context context) {
    v2ForgetPassword(context, 1);
  }

  public void forgetPassword(@NonNull Context context, IForgotCallback callback) {
    setForgotCallback(callback);
    v2ForgetPassword(context, 1);
  }

  /**
   * 忘记簿码
   *
   * @param context 上下文
   */
  public void v2ForgetTenant(@NonNull Context context) {
    v2ForgetPassword(context, 3);
  }

  public void v2ForgetTenant(@NonNull Context context, IForgotCallback callback) {
    setForgotCallback(callback);
    v2ForgetPassword(context, 3);
  }

  /**
   * Opens the V2 find-password screen with the given launch_type.
   */
  public void v2ForgetPassword(@NonNull Context context, int resetType) {
    Intent intent = new Intent(context, V2FindPasswordActivity.class);
    intent.putExtra("launch_type", resetType);
    // Only a FragmentActivity context opens the screen, for a result with request code 100; any
    // other context leads to no screen and no error.
    if (context instanceof FragmentActivity) {
      ((FragmentActivity) context).startActivityForResult(intent, 100);
    }
  }

  public void addAccount(@NonNull Context context, AccountAddHook accountAddHook) {
    // A null hook is replaced by a default-constructed AccountAddHook, so the add-account screen
    // always has a registered hook.
    AccountAddHook accountAddHookNoNull =
        accountAddHook == null ? new AccountAddHook() : accountAddHook;
    getInstance().registerEpassportAccountaddHook(accountAddHookNoNull);
    // The hook is registered before the screen starts.
    context.startActivity(new Intent(context, AddAccountActivity.class));
  }

  /**
   * 绑定手机新版绑定手机流程
   *
   * @param context 上下文
   * @return 订阅者，可不处理
   */
  public Subscription bindPhoneV2(@NonNull Context context) {
    // Fetches the current account info first and opens the binding screen only after it arrives;
    // the returned Subscription can be kept to cancel the pending request.
    return LegacyApiClient.getInstance().getCurrentAccountInfo()
        .a(RxSchedulers.defaultTransformer()).d(Schedulers.e())
        .a(AndroidSchedulers.mainThread())
        .b(new Action1<BizInfoResult>() {
          @Override
          public void call(BizInfoResult bizInfoResult) {
            // The fetched info is stored in AccountGlobal before the screen starts.
            AccountGlobal.INSTANCE.setBindPhoneData(bizInfoResult);
            int bindMobile = bizInfoResult.getBindMobile();
            Intent intent = new Intent(context, EPassportBindPhoneActivity.class);
            // When bindMobile equals 1, the current intercode and phone are passed along with the
            // need-verify flag set to true; any other value opens the screen with no extras.
            if (bindMobile == 1) {
              intent.putExtra(ExtraKeys.KEY_INTERCODE, bizInfoResult.getIntercode());
              intent.putExtra(ExtraKeys.KEY_PHONE, bizInfoResult.getPhone());
              intent.putExtra(ExtraKeys.KEY_NEED_VERIFY, true);
            }
            // Both branches start the same screen class; only the extras differ.
            context.startActivity(intent);

          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable e) {
            // Only ServerException errors show a toast, using the application context; other
            // errors are dropped without feedback.
            if (e instanceof ServerException) {
              ToastUtils.show(context.getApplicationContext(), ((ServerException) e).message);
            }
          }
        });
  }

  /**
   * 绑定手机
   *
   * @param context 上下文
   * @return 订阅者，可不处理
   */
  @Deprecated
  public Subscription bindPhone(@NonNull Context context) {
    return LegacyApiClient.getInstance().getCurrentAccountInfo()
        .a(RxSchedulers.defaultTransformer()).d(Schedulers.e())
        .a(AndroidSchedulers.mainThread())
        .b(new BizApiCallback<BizInfoResult>(context) {
          @Override
          protected void onSuccess(BizInfoResult bizInfoResult) {
            AccountGlobal.INSTANCE.setBindPhoneData(bizInfoResult);
            // bindMobile 1 opens RebindPhoneActivity with the intercode and phone, while any other
            // value opens BindPhoneActivity with no extras.
            if (bizInfoResult.getBindMobile() == 1) {
              Intent intent = new Intent(context, RebindPhoneActivity.class);
              intent.putExtra(ExtraKeys.KEY_INTERCODE, bizInfoResult.getIntercode());
              intent.putExtra(ExtraKeys.KEY_PHONE, bizInfoResult.getPhone());
              context.startActivity(intent);
            } else {
              Intent intent = new Intent(context, BindPhoneActivity.class);
              context.startActivity(intent);
            }

          }

          @Override
          protected void onFailure(BizApiException e) {
            // Failures go to the registered bind-phone callback, with null in place of the
            // activity when the context is not a FragmentActivity; without a registered callback
            // nothing happens.
            IBindPhoneCallback bindPhoneCallback = AccountGlobal.INSTANCE.getBindPhoneCallback();
            if (bindPhoneCallback != null) {
              bindPhoneCallback.onBindPhoneFailure(
                  context instanceof FragmentActivity ? (FragmentActivity) context : null, e);
            }
          }
        });
  }


  /**
   * 绑定手机
   *
   * @param context 上下文
   */
  public Subscription bindPhone(@NonNull Context context, IBindPhoneCallback callback,
      IBackPressedCallback backPressedCallback) {
    // Each callback is stored only when none is registered yet, so the first ones registered stay
    // in effect over later calls.
    if (callback != null && AccountGlobal.INSTANCE.getBindPhoneCallback() == null) {
      AccountGlobal.INSTANCE.initBindPhoneCallback(callback);
    }
    if (backPressedCallback != null && AccountGlobal.INSTANCE.getBackPressedCallback() == null) {
      AccountGlobal.INSTANCE.initBackPressedCallback(backPressedCallback);
    }
    // Continues with the older bindPhone flow, not bindPhoneV2.
    return bindPhone(context);
  }

  /**
   * Request parameters for accountLogin, reused across calls: cleared at the start of each call
   * and filled before each request.
   */
  private Map<String, String> mAccountLoginMap = new HashMap<>();

  /**
   * 帐号登录
   */
  public Subscription accountLogin(final FragmentActivity activity,
      final AccountLoginInfo loginInfo, final ILoginCallback loginCallback) {
    // Clearing first drops captcha keys left from an earlier attempt, so a fresh login does not
    // send them.
    mAccountLoginMap.clear();
    if (loginCallback != null) {
      AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
    }
    // withCaptcha calls this function with a captcha code and a verification token; both are
    // copied to the shared AccountParams before the request map is built.
    return RxUtils.withCaptcha(new Func2<String, String, Observable<BizApiResponse<User>>>() {
      @Override
      public Observable<BizApiResponse<User>> call(String code, String verificationToken) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setCaptchaCode(code);
        accountParams.setCaptchaToken(verificationToken);

        // login and password are turned to text with toString, while part_type, part_key and
        // remember_password are turned to text by string concatenation.
        mAccountLoginMap.put("login", loginInfo.getLogin().toString());
        mAccountLoginMap.put("password", loginInfo.getPassword().toString());
        mAccountLoginMap.put("part_type", loginInfo.getPartType() + "");
        mAccountLoginMap.put("part_key", loginInfo.getPartKey() + "");
        mAccountLoginMap.put("remember_password", loginInfo.getRememberPwd() + "");

        // Returns the request observable; the chain below handles its errors and delivers the
        // result.
        return LegacyApiClient.getInstance().loginWithAccount(mAccountLoginMap);
      }
    }).a(RxSchedulers.loginTransformer()).a(AndroidSchedulers.mainThread())
        .s(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
          @Override
          public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
            // On error, ErrorHandler.handle receives the activity, the value 1 and a retry
            // function. The retry adds the token and code under captcha_v_token and captcha_code
            // to the same map, so it resends the credentials filled in above.
            return ErrorHandler.handle(throwable, activity, 1,
                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                  @Override
                  public Observable<BizApiResponse<User>> call(String code,
                      String verificationToken) {
                    mAccountLoginMap.put("captcha_v_token", verificationToken);
                    mAccountLoginMap.put("captcha_code", code);
                    // The retry request goes through the same login transformer as the first
                    // attempt.
                    return LegacyApiClient.getInstance().loginWithAccount(mAccountLoginMap)
                        .a(RxSchedulers.loginTransformer()).d(Schedulers.e());
                  }
                });
          }
        }).d(Schedulers.e()).a(AndroidSchedulers.mainThread())
        .b(new BizApiCallback<BizApiResponse<User>>(activity) {
          @Override
          protected void onSuccess(BizApiResponse<User> result) {
            // The user is saved on every success; the login name and entered credentials are saved
            // too only when isShowKeepPassword is true.
            User user = result.getData();
            AccountStorage.saveUser(activity, user);
            if (isShowKeepPassword) {
              AccountStorage.saveLogin(activity, user.getLogin());
              AccountStorage.saveAccountLoginInfo(activity, loginInfo);
            }

            // The callback is notified only after storage has been written.
            if (loginCallback != null) {
              loginCallback.onLoginSuccess(activity, user);
            }
          }

          @Override
          protected void onFailure(BizApiException e) {
            // BizApiCallback delivers failures as BizApiException, which goes straight to the
            // login callback.
            if (loginCallback != null) {
              loginCallback.onLoginFailure(activity, e);
            }
          }
        });
  }

  /**
   * Same reuse rules as mAccountLoginMap, but for mobileLogin.
   */
  private Map<String, String> mMobileLoginMap = new HashMap<>();

  /**
   * 手机登录
   *
   * @param activity        activity
   * @param mobileLoginInfo 手机登录信息
   * @param loginCallback   登录回调
   */
  public Subscription mobileLogin(final FragmentActivity activity,
      final MobileLoginInfo mobileLoginInfo,
      final ILoginCallback loginCallback) {
    // Cleared first so captcha keys from an earlier attempt are not resent.
    mMobileLoginMap.clear();
    if (loginCallback != null) {
      AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
    }
    //captcha加接受数據
    return RxUtils.withCaptcha(new Func2<String, String, Observable<BizApiResponse<User>>>() {
      @Override
      public Observable<BizApiResponse<User>> call(String code, String verificationToken) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setCaptchaCode(code);
        accountParams.setCaptchaToken(verificationToken);

        // mobile and sms_code are turned to text with toString, while intercode and part_type use
        // concatenation; unlike account login, no remember flag is sent.
        mMobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());
        mMobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        mMobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
        mMobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");

        return LegacyApiClient.getInstance().loginWithMobile(mMobileLoginMap);
      }
    }).a(RxSchedulers.loginTransformer()).a(AndroidSchedulers.mainThread())
        .s(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
          @Override
          public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
            return ErrorHandler.handle(throwable, activity, 1,
                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                  @Override
                  public Observable<BizApiResponse<User>> call(String code,
                      String verificationToken) {
                    // The captcha retry adds its keys to the same map, so the mobile and code
                    // filled above are sent again.
                    mMobileLoginMap.put("captcha_v_token", verificationToken);
                    mMobileLoginMap.put("captcha_code", code);
                    return LegacyApiClient.getInstance().loginWithMobile(mMobileLoginMap)
                        .a(RxSchedulers.loginTransformer()).d(Schedulers.e());
                  }
                });
          }
        }).d(Schedulers.e()).a(AndroidSchedulers.mainThread())
        .b(new BizApiCallback<BizApiResponse<User>>(activity) {
          @Override
          protected void onSuccess(BizApiResponse<User> result) {
            User user = result.getData();
            AccountStorage.saveUser(activity, user);
            // Unlike accountLogin, the login name is saved after every mobile login, whatever
            // isShowKeepPassword is.
            AccountStorage.saveLogin(activity, user.getLogin());

            if (loginCallback != null) {
              loginCallback.onLoginSuccess(activity, user);
            }
          }

          @Override
          protected void onFailure(BizApiException e) {
            if (loginCallback != null) {
              loginCallback.onLoginFailure(activity, e);
            }
          }
        });
  }

  /**
   * 获取当前登录帐户的信息
   *
   * @param context 上下文
   * @return 用户帐户信息
   */
  public User getUser(@NonNull Context context) {
    // Reads the stored user without any network call.
    return AccountStorage.getUser(context);
  }

  /**
   * 获取当前用户的token
   *
   * @param context 上下文
   * @return token字符串
   */
  public String getToken(@NonNull Context context) {
    // Times are compared in epoch seconds, and the refresh starts only strictly inside the start
    // and end times. For example, with start 1000 and end 2000, a call at second 1500 starts a
    // refresh, while calls at 1000, 2000 or 2500 do not.
    long currentTime = System.currentTimeMillis() / 1000;

    //如果当前的Token 灰度区，启动异步刷新任务
    if (currentTime > AccountStorage.getTokenStartTime(context)
        && currentTime < AccountStorage.getTokenEndTime(context)) {
      asyncRefreshToken(context);
    }
    // The token is returned right away from storage; a refresh started above does not change this
    // return value, only what later calls read.
    return AccountStorage.getToken(context);
  }

  /**
   * Guards the check-and-set of lastRefreshTime, so two threads calling getToken together cannot
   * both start a refresh.
   */
  private final Object lock = new Object();

  /**
   * 异步刷新Token
   */
  private void asyncRefreshToken(Context context) {
    // With no stored access token or refresh token there is nothing to send, so no request is made
    // and the timestamp is not updated.
    if (TextUtils.isEmpty(AccountStorage.getToken(context))
        || TextUtils.isEmpty(AccountStorage.getRefreshToken(context))) {
      return;
    }

    // A refresh is allowed when none is pending (lastRefreshTime 0) or when at least MIN_INTERVAL
    // seconds have passed. For example, with lastRefreshTime 100, a call at 103 returns because
    // the gap is 3, while one at 105 proceeds and sets lastRefreshTime to 105.
    int currentSecondTime = (int) (System.currentTimeMillis() / 1000);
    synchronized (lock) {
      if (lastRefreshTime == 0
          || currentSecondTime - lastRefreshTime >= MIN_INTERVAL) {
        lastRefreshTime = currentSecondTime;
      } else {
        //5秒内拦截请求
        return;
      }
    }

    //captcha加接受数據
    RxUtils.withCaptcha(new Func2<String, String, Observable<BizApiResponse<RefreshToken>>>() {
      @Override
      public Observable<BizApiResponse<RefreshToken>> call(String code,
          String verificationToken) {
        //同步到AccountParams
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        // The captcha values are copied into AccountParams; both tokens are then read from storage
        // when the request is built.
        accountParams.setCaptchaCode(code);
        accountParams.setCaptchaToken(verificationToken);
        // A new map for each request, holding the access and refresh tokens stored at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("access_token",
            AccountStorage.getToken(context));
        params.put("refresh_token",
            AccountStorage.getRefreshToken(context));

        return LegacyApiClient.getInstance().refreshToken(params);
      }
    }).a(RxSchedulers.defaultTransformer()).d(Schedulers.e())
        .a(AndroidSchedulers.mainThread())
        .b(new BizApiCallback<RefreshToken>(context) {
          @Override
          protected void onSuccess(RefreshToken refreshToken) {
            // Stores the new tokens, then resets the timestamp so the next getToken call inside
            // the window can refresh again without waiting for the interval.
            AccountStorage.saveRefreshToken(context, refreshToken);
            lastRefreshTime = 0;
          }

          @Override
          protected void onFailure(BizApiException e) {
            // A failed refresh is only logged and the getToken caller is not told; resetting the
            // timestamp lets the next call retry at once.
            LogUtils2.error(TAG, "asyncRefreshToken fail," + "exception="
                + e.getShowMessage());
            lastRefreshTime = 0;
          }
        });
  }

  /**
   * 获取当前登录帐户的帐号
   *
   * @param context 上下文
   * @return 帐号字符串
   */
  public String getLogin(@NonNull Context context) {
    return AccountStorage.getLogin(context);
  }

  /**
   * 弱密码设置提示是否显示
   *
   * @param context 上下文
   * @return 是否是弱密码
   */
  public int isWeakPassword(@NonNull Context context) {
    // Returns the stored weak-password value as an int, not a boolean.
    return AccountStorage.getWeakPassword(context);
  }

  /**
   * 清除当前登录的用户信息
   *
   * @param context 上下文
   */
  public void clearUser(@NonNull Context context) {
    // Same clearing that loginInterval does before opening login; the add-account data is not
    // touched here.
    AccountStorage.clear(context);
  }

  /**
   * 设置扩展账号登录区域布局。
   *
   * @param layoutId 非账号、手机号登录其他布局
   */
  public void setAccountLoginLayout(@LayoutRes int layoutId) {
    // No check is made on the id; 0 is the initial value.
    mAccountLoginLayoutId = layoutId;
  }

  /**
   * 获取扩展账号登录区域布局。
   */
  @LayoutRes
  public int getAccountLoginLayoutId() {
    return mAccountLoginLayoutId;
  }

  public void setLoginCallback(ILoginCallback loginCallback) {
    // Null is ignored, keeping the current login callback.
    if (loginCallback != null) {
      AccountGlobal.INSTANCE.initLoginCallback(loginCallback);
    }
  }

  /**
   * 是否显示簿码输入框
   */
  public void showTenantInput(boolean showTenantInputController) {
    // Writes straight into the theme set by install.
    ThemeConfig.theme.setShowTenantInput(showTenantInputController);
  }

  /**
   * 多帐号绑定簿码
   *
   * @param context 上下文
   */
  public void bindTenantId(Context context) {
    // Delegates binding to AccountStorage; unbindTenantId below reverses it the same way.
    AccountStorage.bindTenant(context);
  }

  /**
   * 多帐号解绑簿码
   */
  public void unbindTenantId(Context context) {
    AccountStorage.unbindTenant(context);
  }

  /**
   * 注册EPassport登录等子模块回调
   */
  public void registerEpassportAccountLoginHook(AccountLoginHook accountLoginHookCallback) {
    // Registration is delegated to HookManager; this class holds no hook itself.
    HookManager.getInstance().registerAccountLoginHook(accountLoginHookCallback);
  }

  /**
   * 注销EPassport登录等子模块回调
   */
  public void unregisterEpassportAccountLoginHook() {
    HookManager.getInstance().unregisterAccountLoginHook();
  }

  /**
   * 注册EPassport添加账号子模块回调
   */
  public void registerEpassportAccountaddHook(AccountAddHook accountAddHookCallback) {
    HookManager.getInstance().registerAccountAddHook(accountAddHookCallback);
  }

  public void registerEpassportVerifyUserHook(VerifyUserHook verifyUserHookCallback) {
    // Verify-user hooks are registered and unregistered only through HookManager.
    HookManager.getInstance().registerVerifyUserHook(verifyUserHookCallback);
  }

  public void unregisterEpassportVerifyUserHook(VerifyUserHook verifyUserHookCallback) {
    HookManager.getInstance().unregisterVerifyUserHook();
  }

  @WorkerThread
  public boolean clearAddAccount(Context context) {
    // Annotated WorkerThread; loginInterval calls the data source directly on its own new thread.
    return AccountDataSource.getInstance().clearAddAccount(context);
  }

  @WorkerThread
  public List<User> getAllUsers(Context context) {
    // Also a WorkerThread call; the list comes from the data source.
    return AccountDataSource.getInstance().getAllUsers();
  }

  public boolean changeUserName(Context context, User user) {
    // Delegates the rename to the data source and returns its result.
    return AccountDataSource.getInstance().changeUserName(user);
  }

  public void setEnv(int env) {
    // An out-of-range index falls back to 0; for example, -1 or hosts.length both select hosts[0].
    // Index 4 alone uses https and every other index uses http, and the same index is passed to
    // ErrorEnvConfig.
    if (env < 0 || env >= EnvConfig.hosts.length) {
      env = 0;
    }
    EPassportEnv.INSTANCE.setScheme(env == 4 ? "https" : "http");
    EPassportEnv.INSTANCE.setHost(EnvConfig.hosts[env]);
    ErrorEnvConfig.setEnvironment(env);
  }

  public void setLaneEnv(String portalUrl) {
    if (TextUtils.isEmpty(portalUrl)) {
      return;
    }
    // Takes the scheme and host from the URL, falling back to http and hosts[1] when either part
    // is empty; the port and path are not used.
    Uri uri = Uri.parse(portalUrl);
    if (uri == null) {
      return;
    }

    EPassportEnv.INSTANCE.setScheme(
        TextUtils.isEmpty(uri.getScheme()) ? "http" : uri.getScheme());
    EPassportEnv.INSTANCE.setHost(
        TextUtils.isEmpty(uri.getHost()) ? EnvConfig.hosts[1] : uri.getHost());
    // The error config is set to environment 1 whatever the URL is.
    ErrorEnvConfig.setEnvironment(1);
  }

  public void setDebug(boolean debug) {
    // Only stores the flag; logging is controlled by LogUtils2.debug instead.
    isDebug = debug;
  }

  public boolean isDebug() {
    return isDebug;
  }

  /**
   * 关闭 Shark
   */
  public void disableShark() {
    // Applies to both the legacy and V2 network clients, so the two stay in the same mode.
    LegacyApiClient.getInstance().disableShark();
    NetworkV2Client.getInstance().disableShark();
  }

  /**
   * 开启 Shark
   */
  public void enableShark() {
    // Enables both clients together, mirroring disableShark.
    LegacyApiClient.getInstance().enableShark();
    NetworkV2Client.getInstance().enableShark();
  }
}
