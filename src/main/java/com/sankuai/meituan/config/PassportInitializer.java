/*
 * Wires the passport login module into the app at startup. init stores the Application, installs a
 * lazily built UUID provider and registers passport plugins for location, fingerprint, network
 * adapter, image loading, A/B-tested login options, operator logins, a debug flag and three
 * Horn-driven switches. It also subscribes to login events to keep the statistics uid current and
 * to wipe user data on logout. The UUID provider fetches the device UUID through GetUUID, caches
 * it in BaseAppInfo.userInfo and Statistics, and forwards the first delivered value to its
 * listeners.
 */
package com.sankuai.meituan.config;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;

import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.base.common.util.net.UUIDProvider;
import com.meituan.android.common.fingerprint.FingerprintCollector;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.singleton.CityProvider;
import com.meituan.android.singleton.FingerprintProvider;
import com.meituan.android.singleton.HttpClientProvider;
import com.meituan.android.singleton.LazyValue;
import com.meituan.android.singleton.LocationListenerProvider;
import com.meituan.android.singleton.PicassoProvider;
import com.meituan.android.singleton.UUIDProviderHolder;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.DebugHook;
import com.meituan.passport.plugins.FingerPrintHook;
import com.meituan.passport.plugins.ImageDownloadHook;
import com.meituan.passport.plugins.LocationHook;
import com.meituan.passport.plugins.LoginTabOrderHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.ReSizeDownloadHook;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDEventLogProvider;
import com.meituan.uuid.UUIDListener;
import com.sankuai.android.spawn.utils.EventLogger;
import com.sankuai.meituan.CommonFlags;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.common.util.LoginSessionUtil;
import com.squareup.picasso.SizeReadyCallback;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

import rx.functions.Action1;

public enum PassportInitializer {
    INSTANCE;

    /**
     * Set by init before any hook is registered. The A/B, logout and UUID code read it later, so
     * they depend on init having run.
     */
    private Application application;

    public final void init(final Application application) {
        this.application = application;

        // init itself never calls create(). createUuidProvider, with the "uuid" HTTP client and
        // the fingerprint collector, runs only when the holder's LazyValue asks for the value.
        UUIDProviderHolder.setProvider(new LazyValue<UUIDProvider>() {
            @Override
            protected UUIDProvider create() {
                return uuidProvider();
            }

            protected UUIDProvider uuidProvider() {
                return createUuidProvider(HttpClientProvider.getClient("uuid"), FingerprintProvider.get());
            }
        });

        registerPassportHooks();
    }

    private void registerPassportHooks() {
        PassportPlugins.getInstance().registerLocationHook(new LocationHook() {
            @Override
            public Location getLocation() {
                // Both values are read from shared singletons on each call rather than captured at
                // registration.
                return LocationListenerProvider.get().getCachedLocation();
            }

            @Override
            public int getCityId() {
                return (int) CityProvider.get().getCityId();
            }
        });
        PassportPlugins.getInstance().registerFingerPrintHook(new FingerPrintHook() {
            @Override
            protected String getFingerprint() throws IOException {
                return FingerprintProvider.get().fingerprint();
            }
        });

        PassportPlugins.getInstance().registerRestAdapterHook(new RetrofitAdapterHook());
        PassportPlugins.getInstance().registerImageDownloadHook(new ImageDownloadHook() {
            @Override
            public void loadImage(String imageUrl, final ReSizeDownloadHook reSizeDownloadHook) {
                // The anonymous target only forwards: the Bitmap overload goes to onLoaded, the
                // Exception overload to onLoadFailed, and the callback overload to getSize after a
                // cast to SizeReadyCallback. The Drawable overload does nothing.
                com.squareup.picasso.b target = new com.squareup.picasso.b() {
                    @Override
                    public void a(Bitmap bitmap, com.squareup.picasso.p.d from) {
                        reSizeDownloadHook.onLoaded(bitmap);
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        reSizeDownloadHook.onLoadFailed();
                    }

                    @Override
                    public void a(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void a(com.squareup.picasso.ah sizeReadyCallback) {
                        reSizeDownloadHook.getSize((SizeReadyCallback) sizeReadyCallback);
                    }
                };
                PicassoProvider.get().d(imageUrl).a(target);
            }
        });

        PassportPlugins.getInstance().registerLoginTabOrderHook(new LoginTabOrderHook() {
            @Override
            public int getVerificationCodeLength() {
                // The A/B label is read on every call. Label "a" gives a 4-digit code; anything
                // else, including no label, gives 6.
                String testLabel = ABTestManager.getInstance(application.getApplicationContext())
                        .getStrategy(verificationGroupKey);
                if (TextUtils.equals("a", testLabel)) {
                    return 4;
                }
                return 6;
            }

            @Override
            public boolean isPasswordLoginPreferred() {
                // Password login is preferred only for label "a" of the password experiment.
                String testLabel = ABTestManager.getInstance(application.getApplicationContext())
                        .getStrategy(passwordGroupKey);

                if (TextUtils.equals("a", testLabel)) {
                    return true;
                }

                return false;
            }
        });

        // The request ID comes from registering shark push with the application context, so that
        // registration happens here during init.
        PassportConfig.getBuilder()
                .requestReadPhoneAuthorization(true)
                .setJoinKey("YOUR_JOIN_KEY")
                .setTokenID("YOUR_TOKEN_ID")
                .showPolicyDialog(false)
                .setRequestID(PassportPlugins.getInstance().registerSharkPush(application.getApplicationContext()));

        // The Action1 receives each item as Object and casts it to UserCenter.LoginEvent. Event
        // types other than login and logout are ignored.
        UserCenter.getInstance(application)
                .loginEventObservable()
                .g(new Action1() {
                    @Override
                    public void call(Object loginEvent) {
                        handleLoginEvent((UserCenter.LoginEvent) loginEvent);
                    }

                    public void handleLoginEvent(UserCenter.LoginEvent loginEvent) {
                        if (loginEvent.type == UserCenter.LoginEventType.login) {
                            // A login event without a user object records uid -1, the same value
                            // written on logout.
                            Statistics.getChannel().updateEnvironment("uid", String.valueOf(loginEvent.user != null ? loginEvent.user.id : -1L));
                        }
                        if (loginEvent.type == UserCenter.LoginEventType.logout) {
                            // OAuth accounts and session cookies are cleared first. clearUserData
                            // then removes all remaining cookies and the user tables.
                            LoginSessionUtil.clearOAuthAccounts(application);
                            LoginSessionUtil.clearUserData(application);
                            Statistics.getChannel().updateEnvironment("uid", String.valueOf(-1));
                        }
                    }
                });

        PassportPlugins.getInstance().registerMobileOperatorHook(new ChinaMobileOperatorHook());
        PassportPlugins.getInstance().registerTelecomOperatorHook(new TelecomOperatorHookImpl());

        PassportPlugins.getInstance().registerDebugHook(new DebugHook() {
            @Override
            public boolean isDebug() {
                // Debug mode is on for debug builds, or when the app brand matches the fixed
                // internal test brand string.
                return CommonFlags.DEBUG
                        || "meituaninternaltest".equals(BaseAppInfo.brand);
            }
        });

        HornSwitchConfig.registerLoginCodeSwitch(application, new HornSwitchConfig.LoginCodeCallback() {
            @Override
            public void onLoginCodeChanged(boolean isOpenLoginCode) {
                // Because Horn's default is true, a missing or unreadable payload gives a 4-digit
                // code; an explicit false gives 6.
                if (isOpenLoginCode) {
                    PassportConfig.setHornVerificationCodeLen(4);
                } else {
                    PassportConfig.setHornVerificationCodeLen(6);
                }
            }
        });

        HornSwitchConfig.registerImeiSwitch(application, new HornSwitchConfig.ImeiSwitchCallback() {
            @Override
            public void onImeiSwitchChanged(boolean isOpenImeiSwitch) {
                // The parsed switch is passed through unchanged; HornSwitchConfig decides it from
                // the entry for this package name.
                PassportConfig.setIMeiSwitchOpen(isOpenImeiSwitch);
            }
        });

        HornSwitchConfig.registerPrivacyTipsSwitch(application, new HornSwitchConfig.PrivacyTipsCallback() {
            @Override
            public void onPrivacyTipsChanged(boolean showPrivacyTips) {
                // Only the builder's flag is set here. It stays true (tips shown) unless the
                // payload carries a readable false.
                PassportUIConfig.getBuilder().setShowPrivacyTips(showPrivacyTips);
            }
        });
    }

    private static final String verificationGroupKey = "ab_A_group_950_verification";
    private static final String passwordGroupKey = "ab_A_group_mobile_phone_password";

    private UUIDProvider createUuidProvider(final HttpClient httpClient,
                    final FingerprintCollector fingerprintCollector) {
        // Each report is wrapped in a Throwable catch so a failing statistics or logging call
        // cannot propagate into GetUUID.
        GetUUID.init(new UUIDEventLogProvider() {
            private String tag = "UUIDEventLog";

            @Override
            public void getUUIDReturnReport(String uuid) {
                try {
                    Statistics.setUUID(uuid);
                    EventLogger.info("system", tag, "getUUID uuid:" + uuid);
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void commonInfoReport(String metaJsonString) {
                try {
                    EventLogger.info("system", tag, "common info:" + metaJsonString);
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void throwableReport(Throwable e) {
            }

            // Returns "" for null or for any cause chain that contains an UnknownHostException.
            // For example, an IOException caused by an UnknownHostException gives "", while other
            // errors give the printed stack trace text.
            private String stackTraceOf(Throwable e) {
                if (e == null) {
                    return "";
                }

                Throwable cause = e;
                while (cause != null) {
                    if (cause instanceof UnknownHostException) {
                        // return empty string if unknown host
                        return "";
                    }
                    cause = cause.getCause();
                }

                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                printWriter.flush();
                return stringWriter.toString();
            }
        });

        GetUUID getUuid = GetUUID.getInstance();

        // Hands the UUID to listeners at most once and otherwise serves it on demand. The
        // listeners list is guarded by its own monitor, and notified turns true on the first
        // notifyListeners call and stays true.
        final class CachingUUIDProvider implements UUIDProvider {

            private final List<MtUUIDListener> listeners = new ArrayList<>();

            private volatile boolean notified = false;

            private void notifyListeners(String uuid) {
                synchronized (listeners) {
                    // Every call after the first only empties the list, so later UUIDs never reach
                    // listeners.
                    if (notified) {
                        listeners.clear();
                        return;
                    }
                    //只处理第一次回调的uuid，之后的回调直接忽略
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
                    // Once notified, adding is ignored, so a listener registered late never hears
                    // the UUID and has to read it through getUUID.
                    if (notified) {
                        return;
                    }
                    listeners.add(listener);
                }
            }

            @Override
            public void removeListener(MtUUIDListener listener) {
                synchronized (listeners) {
                    if (notified) {
                        return;
                    }
                    listeners.remove(listener);
                }
            }

            @Override
            public String getUUID() {
                // Returns the cached value when present. Otherwise it asks GetUUID synchronously,
                // caches a new non-empty result in BaseAppInfo and Statistics, and returns ""
                // rather than null if nothing was obtained.
                String uuid = BaseAppInfo.userInfo;
                if (TextUtils.isEmpty(uuid)) {
                    try {
                        uuid = getUuid.getUUID(application);
                        if (!TextUtils.isEmpty(uuid)
                                && !TextUtils.equals(uuid, BaseAppInfo.userInfo)) {
                            BaseAppInfo.setUserInfo(uuid);
                            Statistics.setUUID(BaseAppInfo.userInfo);
                        }
                    } catch (final Exception e) {
                        // After an exception, uuid still holds the empty cached value, so the
                        // method returns "".
                        roboguice.util.a.b(e);
                    }
                }
                return uuid == null ? "" : uuid;
            }

        }

        final CachingUUIDProvider provider = new CachingUUIDProvider();

        // Added before the GetUUID callbacks below are registered, so this listener is already in
        // the list when the first UUID arrives.
        provider.addListener(new UUIDProvider.MtUUIDListener() {
            @Override
            public void notify(String uuid) {
                com.dianping.sharkpush.SharkPushManager.updateUuid(uuid);
            }
        });

        // if uuid is refreshed.
        getUuid.registerUUIDListener(new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                // Both callbacks act only on a non-empty UUID and then call unregisterUUIDListener
                // on themselves. Whichever fires first drives the one-time notification; a later
                // delivery still refreshes BaseAppInfo.userInfo and Statistics.
                if (!TextUtils.isEmpty(uuid)) {
                    getUuid.unregisterUUIDListener(this);
                    provider.notifyListeners(uuid);
                    BaseAppInfo.userInfo = uuid;
                    Statistics.setUUID(BaseAppInfo.userInfo);
                }
            }
        });

        // Requests the UUID with a callback that applies the same steps as the refresh listener
        // above.
        getUuid.getUUID(application, new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                if (!TextUtils.isEmpty(uuid)) {
                    getUuid.unregisterUUIDListener(this);
                    provider.notifyListeners(uuid);
                    BaseAppInfo.userInfo = uuid;
                    Statistics.setUUID(BaseAppInfo.userInfo);
                }
            }
        });

        // The provider can be returned before either callback has fired; until then getUUID falls
        // back to its synchronous fetch.
        return provider;
    }

}
