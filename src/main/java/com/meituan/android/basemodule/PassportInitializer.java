/*
 * Wires the login module to app services. init installs a lazily created UUID provider, then
 * registers hooks for UUID, location, fingerprint, REST calls, analytics, image loading, login tab
 * order, OAuth and login events. Most hooks look up their singleton providers when they are
 * called, so those providers must be ready before the login module calls the hooks.
 * createUuidProvider configures GetUUID with a fingerprint parameter and log callbacks, then
 * builds a provider that returns the cached BaseAppInfo.userInfo first and asks GetUUID otherwise.
 * An asynchronous UUIDListener passes the first non-empty uuid once to the queued listeners, to
 * BaseAppInfo and to Statistics.
 */
package com.meituan.android.basemodule;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.sharkpush.SharkPush;
import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.base.common.util.net.UUIDProvider;
import com.meituan.android.common.analyse.MtAnalyzer;
import com.meituan.android.common.fingerprint.FingerprintCollector;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.pylon.basemodule.R;
import com.meituan.android.singleton.CityProvider;
import com.meituan.android.singleton.FingerprintProvider;
import com.meituan.android.singleton.HttpClientProvider;
import com.meituan.android.singleton.LazyValue;
import com.meituan.android.singleton.LocationListenerProvider;
import com.meituan.android.singleton.PicassoProvider;
import com.meituan.android.singleton.UUIDProviderHolder;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.AnalysisHook;
import com.meituan.passport.plugins.FingerPrintHook;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.LocationHook;
import com.meituan.passport.plugins.LoginTabOrderHook;
import com.meituan.passport.plugins.OAuthHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.UUIDHook;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.uuid.CustomParamsProvider;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDEventLogProvider;
import com.meituan.uuid.UUIDListener;
import com.sankuai.android.spawn.utils.EventLogger;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.common.util.LoginSessionUtil;
import com.sankuai.meituan.oauth.OauthLoginResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;

import rx.functions.Action1;

public class PassportInitializer {
    /**
     * In all three A/B checks below, only the strategy value "a" turns a feature on.
     */
    private static final String AB_VERIFICATION_KEY = "ab_A_group_950_verification";
    private static final String AB_MOBILE_PASSWORD_KEY = "ab_A_group_mobile_phone_password";
    private static final String AB_SET_PASSWORD_KEY = "ab_A_group_set_the_password";
    /**
     * Used for the A/B lookups, the explicit OAuth intent, the UUID fetch and clearing data on
     * logout.
     */
    private final Application application;

    public PassportInitializer(Application application) {
        this.application = application;
    }

    public void init() {
        // create is the factory LazyValue calls; building the provider creates the "uuid" HTTP
        // client, fetches the fingerprint collector and starts a UUID fetch.
        UUIDProviderHolder.setProvider(new LazyValue() {
            @Override
            protected Object create() {
                return createUuid();
            }

            protected UUIDProvider createUuid() {
                return createUuidProvider(
                        HttpClientProvider.getClient("uuid"),
                        FingerprintProvider.get());
            }
        });

        // The UUID hook registered next looks up UUIDProviderHolder when it is called, so it reads
        // the provider set above.
        registerHooks();
    }

    private void registerHooks() {
        PassportPlugins.getInstance().registerUUIDHook(new UUIDHook() {
            @Override
            protected String getUuid() throws IOException {
                return UUIDProviderHolder.getInstance().getUUID();
            }
        });
        PassportPlugins.getInstance().registerLocationHook(new LocationHook() {
            @Override
            public Location getLocation() {
                return LocationListenerProvider.get().getLocation();
            }

            @Override
            public int getCityId() {
                // The city id from CityProvider is narrowed to int.
                return (int) CityProvider.get().getCityId();
            }
        });

        PassportPlugins.getInstance().registerFingerPrintHook(new FingerPrintHook() {
            @Override
            protected String getFingerprint() throws IOException {
                return FingerprintProvider.get().getFingerprint();
            }
        });

        // Registered with its default call mode of 1.
        PassportPlugins.getInstance().registerRestAdapterHook(new OkHttpRestHook());

        PassportPlugins.getInstance().registerAnalysisHook(new AnalysisHook() {
            public void onModelClick(String pageCid, String eventName, String action, Map<String, Object> labEntries) {
                // Passport's eventName goes in the bid slot and action in the fourth slot, the one
                // StatEvent.send fills with val_cid.
                Statistics.getChannel().writeModelClick(pageCid, eventName, labEntries, action);
            }

            public void onModelView(String pageCid, String eventName, String action, Map<String, Object> labEntries) {
                Statistics.getChannel().writeModelView(pageCid, eventName, labEntries, action);
            }
        });

        PassportPlugins.getInstance().registerImageDownloadHook(new ImageDownloadHook() {
            @Override
            public void downloadImage(String url, final DownloadCallbacks callbacks) {
                // Forwards Picasso's success and failure to the login module's callbacks; the
                // placeholder stage needs no action.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        callbacks.onLoaded(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        callbacks.onLoadFailed();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                PicassoProvider.get().load(url).into(target);
            }
        });

        PassportPlugins.getInstance().registerLoginTabOrderHook(new LoginTabOrderHook() {

            @Override
            public int getLoginTabOrder() {
                // Strategy "a" gives tab order 4; any other value, null included, gives 6.
                return TextUtils.equals("a", ABTestManager.getInstance(
                        application.getApplicationContext()).getStrategy(AB_VERIFICATION_KEY))
                        ? 4 : 6;
            }

            @Override
            public boolean isMobilePasswordEnabled() {
                return TextUtils.equals("a", ABTestManager.getInstance(
                        application.getApplicationContext()).getStrategy(AB_MOBILE_PASSWORD_KEY));
            }

            @Override
            public boolean isSetPasswordEnabled() {
                return TextUtils.equals("a", ABTestManager.getInstance(
                        application.getApplicationContext()).getStrategy(AB_SET_PASSWORD_KEY));
            }
        });

        PassportPlugins.getInstance().registerOAuthHook(new OAuthHook() {

            @Override
            public List<OAuthItem> getOAuthItems() {
                // A fixed list of two providers, each with a type key, a label and a button
                // drawable, in display order.
                return Arrays.asList(
                        new OAuthItem("weixin", "微信", R.drawable.passport_weichat_button_selecter),
                        new OAuthItem("tencent", "QQ", R.drawable.passport_qq_button_selecter));
            }

            @Override
            public Intent createOAuthIntent(String oauthType) {
                Intent intent;
                // This one type opens through the app-scheme deep link; every other type starts
                // the login activity by class name inside this application.
                if (TextUtils.equals("meizu", oauthType)) {
                    Uri result = Uri.parse("imeituan://www.app.example/oauth/meizu");
                    intent = new Intent(Intent.ACTION_VIEW, result);
                } else {
                    intent = new Intent();
                    intent.setClassName(application, "com.sankuai.meituan.oauth.OauthLoginActivity");
                }
                // Both kinds of intent carry the type and needlogin=true, which the receiving
                // screen reads.
                intent.putExtra("type", oauthType);
                intent.putExtra("needlogin", true);
                return intent;
            }

            @Override
            public OAuthResult parseOAuthResult(Intent intent) {
                OauthLoginResult result = (OauthLoginResult) intent.getSerializableExtra("oauth_result");
                // An intent without the "oauth_result" extra yields null rather than an
                // OAuthResult.
                return result == null ? null : new OAuthResult(result.getType(), result.getAccessToken(), result.getOpenId());
            }

            @Override
            public String getOAuthResultString(Intent intent) {
                String oAuthResult = null;
                // Returns null for a null intent or one that lacks the extra.
                if (intent != null && intent.hasExtra("oauth_result")) {
                    oAuthResult = intent.getStringExtra("oauth_result");
                }
                return oAuthResult;
            }
        });

        // Sets partner code and app code to 0 on the shared PassportConfig builder.
        PassportConfig.getBuilder()
                .partnerCode(0)
                .appCode(0);

        // Subscribes for the lifetime of the application: login updates the statistics uid, and
        // logout clears OAuth accounts and user data, then resets the uid.
        UserCenter.getInstance(application).loginEventObservable().g(new Action1() {
            @Override
            public void call(Object event) {
                handleLoginEvent((UserCenter.LoginEvent) event);
            }

            public void handleLoginEvent(UserCenter.LoginEvent event) {
                if (event.type == UserCenter.LoginEventType.login) {
                    // A login event with user id 123 sets "123"; one without a user sets "-1".
                    Statistics.getChannel().updateEnvironment("uid", String.valueOf(event.user != null ? event.user.id : -1L));
                }
                if (event.type == UserCenter.LoginEventType.logout) {
                    LoginSessionUtil.clearOAuthAccounts(application);
                    LoginSessionUtil.clearUserData(application);
                    Statistics.getChannel().updateEnvironment("uid", String.valueOf(-1));
                }
            }
        });
    }

    private UUIDProvider createUuidProvider(final HttpClient client, final FingerprintCollector collector) {
        // Each UUID request gets a "fingerprint" parameter when the collector returns one, and an
        // empty map otherwise.
        GetUUID.init(client, new CustomParamsProvider() {
            @Override
            public Map<String, String> get() {
                String fingerprint = collector.getFingerprint();
                Map<String, String> result = new HashMap<>();
                if (fingerprint != null) {
                    result.put("fingerprint", fingerprint);
                }
                return result;
            }
        }, new UUIDEventLogProvider() {

            private String tag = "UUIDEventLog";

            @Override
            public void getUUIDReturnReport(String uuid) {
                try {
                    // Throwables are swallowed so a statistics or logging failure cannot break the
                    // UUID flow.
                    Statistics.setUUID(uuid);
                    EventLogger.log("system", tag, "getUUID uuid:" + uuid);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void commonInfoReport(String info) {
                try {
                    EventLogger.log("system", tag, "common info:" + info);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void throwableReport(Throwable t) {
                // 异常不打点
            }

            /**
             * 过滤UnknownHostException，其余返回异常堆栈
             */
            private String stackTraceOf(Throwable t) {
                // Walks the whole cause chain: an IOException caused by an UnknownHostException
                // gives "", any other throwable gives its full stack trace text.
                if (t == null) {
                    return "";
                }
                for (Throwable current = t; current != null; current = current.getCause()) {
                    if (current instanceof UnknownHostException) {
                        return "";
                    }
                }
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                t.printStackTrace(printWriter);
                printWriter.flush();
                return writer.toString();
            }
        });

        // One GetUUID instance is shared by the provider below and by the asynchronous listener.
        final GetUUID instance = GetUUID.getInstance();

        class UuidProviderImpl implements UUIDProvider {

            /**
             * Guarded by its own monitor; notified flips to true once the first uuid has been
             * delivered.
             */
            private final List<MtUUIDListener> listeners = new ArrayList<>();

            private volatile boolean notified = false;

            /**
             * The first call delivers the uuid to each non-null listener and empties the list.
             * Later calls only clear it, and addListener and removeListener ignore requests after
             * that point, so a late caller must use getUUID instead.
             */
            private void notifyListeners(String uuid) {
                synchronized (listeners) {
                    if (notified) {
                        listeners.clear();
                        return;
                    }
                    notified = true;
                    for (MtUUIDListener l : listeners) {
                        if (l != null) {
                            l.notify(uuid);
                        }
                    }
                    listeners.clear();
                }
            }

            @Override
            public void addListener(MtUUIDListener listener) {
                synchronized (listeners) {
                    if (notified) return;
                    listeners.add(listener);
                }
            }

            @Override
            public void removeListener(MtUUIDListener listener) {
                synchronized (listeners) {
                    if (notified) return;
                    listeners.remove(listener);
                }
            }

            @Override
            public String getUUID() {
                // The cached value comes first. If it is empty, GetUUID is asked synchronously; a
                // new non-empty result is cached, the launch is reported again when userKey is
                // set, and the value is passed to Statistics.
                String uuid = BaseAppInfo.userInfo;
                if (TextUtils.isEmpty(uuid)) {
                    try {
                        uuid = instance.getUUID(application);
                        if (!TextUtils.isEmpty(uuid) && !TextUtils.equals(uuid, BaseAppInfo.userInfo)) {
                            BaseAppInfo.setUserInfo(uuid);
                            // 有dtk时补发一次启动上报
                            if (!TextUtils.isEmpty(BaseAppInfo.userKey)) {
                                reportLaunch();
                            }
                            Statistics.setUUID(BaseAppInfo.userInfo);
                        }
                    } catch (Exception e) {
                        // Exceptions are only logged, and uuid keeps whatever value it had before
                        // the failure.
                        roboguice.util.Ln.e(e);
                    }
                }
                // Null becomes "", so callers never receive null.
                return uuid == null ? "" : uuid;
            }
        }
        final UuidProviderImpl uuidProvider = new UuidProviderImpl();
        // uuid就绪后通知sharkpush
        uuidProvider.addListener(new UUIDProvider.MtUUIDListener() {
            @Override
            public void notify(String uuid) {
                SharkPush.setUuid(uuid);
            }
        });
        // 添加uuid异步监听器
        instance.registerUUIDListener(new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                // Empty uuids are ignored and the listener stays registered. The first non-empty
                // one unregisters it, so this block runs once.
                if (!TextUtils.isEmpty(uuid)) {
                    instance.unregisterUUIDListener(this);
                    uuidProvider.notifyListeners(uuid);
                    BaseAppInfo.userInfo = uuid;
                    Statistics.setUUID(uuid);
                }
            }
        });
        // 初始化uuid
        instance.getUUID(application);

        // Returned after the UUID fetch has started; the result may arrive later through the
        // listener above.
        return uuidProvider;
    }

    /**
     * Builds the launch parameters, adding dtk only when userKey is non-empty, together with the
     * fixed ps, pts and pt values, and passes them to MtAnalyzer.launchReport.
     */
    private static void reportLaunch() {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(BaseAppInfo.userKey)) {
            params.put("dtk", BaseAppInfo.userKey);
        }
        params.put("ps", 1);
        params.put("pts", 0x00007fff);
        params.put("pt", 560);
        MtAnalyzer.getInstance().launchReport(params);
    }
}
