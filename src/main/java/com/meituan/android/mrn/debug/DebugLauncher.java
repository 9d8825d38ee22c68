/*
 * Starts React Native pages in the container activity and drives the debug panel. Every launch
 * ends in launchMrnActivity, which resolves the three required identifiers, encodes them with the
 * other parameters into an internal URI and starts the chosen activity. The debug panel entry
 * points gather details of the calling page and container and open the panel through that same
 * path. fetchDebugConfigFromServer instead downloads a config from a development host, registers
 * its fonts and launches the module it names on the UI thread. waitForDebugBundle makes sure the
 * panel bundle is installed, using the update check methods and the shared lastCheckTimeMillis
 * timestamp to limit how often it refreshes.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.debug.holder.PrinterHolder;
import com.facebook.debug.tags.ReactDebugOverlayTags;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.mrn.config.ConfigRequestFactory;
import com.meituan.android.mrn.config.HeaderProviders;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.config.MRNConfig2;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.container.MRNContainer2;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.dioupdate.DioUpdateManager;
import com.meituan.android.mrn.dioupdate.MRNCheckUpdateRequest;
import com.meituan.android.mrn.dioupdate.MRNCheckUpdateResponse;
import com.meituan.android.mrn.dioupdate.RequestBundleInfo;
import com.meituan.android.mrn.dioupdate.ResponseBundle;
import com.meituan.android.mrn.dioupdate.UpdateCallback;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.update.BundleInfo;
import com.meituan.android.mrn.update.MRNUpdateManagerLegacy;
import com.meituan.android.mrn.utils.AsyncResultHolder;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.FontUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class DebugLauncher {
    /**
     * Bundle name that waitForDebugBundle and both update checks look up, request through the
     * bundleNames header, and install.
     */
    public static final String DEBUG_BUNDLE_NAME = "rn_mrn_mrn-debug";

    /**
     * Query keys passed to the debug panel. The engine id and page id keys are written together,
     * and only when a container is given and no engine id is set yet.
     */
    private static final String START_PAGE_KEY = "startPage";
    private static final String DEBUG_OPEN_CONTAINER_KEY = "debugOpenContainer";
    private static final String DEBUG_TARGET_PAGE_ID_KEY = "debugTargetPageId";
    private static final String DEBUG_TARGET_ENGINE_ID_KEY = "debugTargetEngineId";
    /**
     * 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes: the minimum gap between background refreshes
     * of a debug bundle that is already ready.
     */
    private static final long UPDATE_CHECK_INTERVAL_MS = 10 * 60 * 1000L;
    /**
     * Time of the last update check, shared by all calls. With the initial -1, the first check of
     * a ready bundle always runs, because now - (-1) is far above the interval.
     */
    private static long lastCheckTimeMillis = -1;

    /**
     * Passes a null class, so launchMrnActivity falls back to MRNBaseActivity.
     */
    public static void launchMrn(Context context, String bundleName,
                                 String mainComponentName, String mainModuleName,
                                 Map<String, String> queryParameters) {
        launchMrnForActivity(context, null, bundleName, mainComponentName, mainModuleName, queryParameters);
    }

    public static void launchMrnForActivity(Context context,
                                            Class<? extends Activity> clazz,
                                            String bundleName,
                                            String mainComponentName, String mainModuleName,
                                            Map<String, String> queryParameters) {
        // Starts the activity without an extras bundle.
        launchMrnActivity(context, clazz, bundleName, mainComponentName, mainModuleName, queryParameters, null);

    }

    /**
     * Throws IllegalArgumentException on a null context, or when any of the three identifiers is
     * still empty after the query fallback. Explicit arguments take precedence over query values.
     */
    public static void launchMrnActivity(Context context,
                                         Class<? extends Activity> clazz,
                                         String bundleName,
                                         String mainComponentName, String mainModuleName,
                                         Map<String, String> queryParameters, Bundle bundle) {
        if (context == null) {
            throw new IllegalArgumentException("context 参数不能为空");
        }

        if (queryParameters != null) {
            if (bundleName == null) {
                bundleName = queryParameters.get("mrn_biz");
            }
            if (mainComponentName == null) {
                mainComponentName = queryParameters.get("mrn_entry");
            }
            if (mainModuleName == null) {
                mainModuleName = queryParameters.get("mrn_component");
            }
        }

        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(mainComponentName) || TextUtils.isEmpty(mainModuleName)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        Uri.Builder builder = Uri.parse("mrn_internal://mrn/mrn").buildUpon();
        builder.appendQueryParameter("mrn_biz", bundleName);
        builder.appendQueryParameter("mrn_entry", mainComponentName);
        builder.appendQueryParameter("mrn_component", mainModuleName);

        // The three identifier keys are skipped here so each appears once, with its resolved
        // value. Null or empty values are dropped, so a null startPage from
        // openDebugPanelWithContainer never reaches the URI.
        if (queryParameters != null) {
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                String key = entry.getKey();
                if (!"mrn_biz".equals(key)
                        && !"mrn_entry".equals(key)
                        && !"mrn_component".equals(key)) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        builder.appendQueryParameter(key, value);
                    }
                }
            }
        }

        // A null class, or any class not assignable to MRNContainer, is replaced by
        // MRNBaseActivity.
        if (clazz == null || !MRNContainer.class.isAssignableFrom(clazz)) {
            clazz = MRNBaseActivity.class;
        }

        Intent intent = new Intent(context, clazz);
        // Extras carry data that does not go in the URI, such as the debug target's launch
        // options.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setData(builder.build());
        // Android requires the new-task flag when an activity is started from a non-Activity
        // context. setFlags replaces any other flags on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openDebugPanel(Context context) {
        // Opens the panel with no activity class, no container and no extra parameters.
        openDebugPanelWithParams(context, null, null, null);
    }

    public static void openDebugPanelForPage(Context context, String startPage, String openContainer) {
        // startPage and openContainer may be null; launchMrnActivity then leaves them out of the
        // URI.
        openDebugPanelWithContainer(context, null, startPage, openContainer);
    }

    public static void openDebugPanelWithContainer(Context context, MRNContainer2 container,
                                          String startPage, String openContainer) {
        Map<String, String> params = new HashMap<>();
        params.put(START_PAGE_KEY, startPage);
        params.put(DEBUG_OPEN_CONTAINER_KEY, openContainer);
        openDebugPanelWithParams(context, null, container, params);
    }

    public static void openDebugPanelForClass(Context context, Class<? extends Activity> cls) {
        openDebugPanelWithParams(context, cls, null, null);
    }

    public static void openDebugPanelForActivity(Context context, Class<? extends Activity> cls, MRNContainer2 container) {
        openDebugPanelWithParams(context, cls, container, null);
    }

    /**
     * Returns silently on a null context, unlike launchMrnActivity, which throws. Caller params
     * are copied first, so debugTargetUri and the container fields written below overwrite
     * same-named keys; the engine id and page id do not.
     */
    private static void openDebugPanelWithParams(Context context, Class<? extends Activity> cls, MRNContainer2 container,
                                                 Map<String, String> params) {
        if (context == null) {
            return;
        }
        Map<String, String> query = new HashMap<>();
        Bundle bundle = new Bundle();
        if (params != null) {
            query.putAll(params);
        }
        // When opened from an activity, that activity's intent URI is recorded as debugTargetUri.
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    query.put("debugTargetUri", uri.toString());
                }
            }
        }
        // Engine id and page id are added as a pair, only when the container has an engine and no
        // engine id was supplied. The bundle and component names are always copied from the
        // container.
        if (container != null) {
            if (query.get(DEBUG_TARGET_ENGINE_ID_KEY) == null && container.getEngine() != null) {
                query.put(DEBUG_TARGET_ENGINE_ID_KEY, container.getEngine().getEngineId());
                query.put(DEBUG_TARGET_PAGE_ID_KEY, String.valueOf(container.getPageId()));
            }

            query.put("debugTargetBundleName", container.getBundleName());
            query.put("debugTargetMainComponentName", container.getMainComponentName());

            if (container.getEngine() != null) {
                query.put("debugTargetIsDeveloperSupport", String.valueOf(container.getEngine().isDeveloperSupport()));
            }

            // Launch options are serialized to a JSON string and sent in the intent extras rather
            // than in the URI query.
            if (container.getPageContext() != null) {
                Bundle launchOptions = container.getPageContext().getLaunchOptions();
                if (launchOptions != null) {
                    bundle.putString("debugTargetLaunchOptions", BundleUtils.toJsonObject(launchOptions).toString());
                }
            }
        }
        // The panel is opened as bundle "mrn", entry "mrn-debug", component "mrndebug", carrying
        // the collected query and extras.
        launchMrnActivity(context, cls, "mrn", "mrn-debug", "mrndebug", query, bundle);
    }

    public static JSONObject fetchDebugConfig(final Context context,
                                              String host,
                                              HashMap<String, Object> initialProperties) throws JSONException, IOException {
        // Forwards with a null activity class, so the fetched module opens in MRNBaseActivity.
        return fetchDebugConfigFromServer(context, null, host, initialProperties);
    }

    /**
     * Builds the fixed map of library names to versions that is sent as the versionCheck query
     * parameter. Putting string values is not expected to throw; if it does, the error is printed
     * and whatever was added is returned.
     */
    private static JSONObject buildVersionCheckInfo() {
        JSONObject versionCheckJSONObject = new JSONObject();
        try {
            versionCheckJSONObject.put("react-native-webview", "7.0.5.5");
            versionCheckJSONObject.put("react-native-netinfo", "4.4.0.4");
            versionCheckJSONObject.put("react-native-linear-gradient", "2.5.6.3");
            versionCheckJSONObject.put("react-native-svg", "9.8.4.3");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionCheckJSONObject;
    }

    /**
     * Blocks the calling thread until the HTTP response arrives, so it must not run on the main
     * thread. Returns null for a null context or an empty host. Throws IOException on network
     * failure, and JSONException when the body is not JSON or lacks data or data.moduleName.
     */
    public static JSONObject fetchDebugConfigFromServer(final Context context,
                                              final Class<? extends Activity> cls,
                                              String host,
                                              Map<String, Object> initialProperties) throws JSONException, IOException {
        if (context == null || TextUtils.isEmpty(host)) {
            return null;
        }

        host = host.replaceFirst("https?://", "");
        DebugHostConfig.instance.setDefaultHost(host);
        MRNConfig2 config = MrnConfig.getInstance().getSettings();
        Uri.Builder uriBuilder = Uri.parse(String.format(Locale.US, "http://%s/index.config", host)).buildUpon();
        uriBuilder.appendQueryParameter("platform", "android");
        uriBuilder.appendQueryParameter("appName", config.getAppName());
        uriBuilder.appendQueryParameter("versionCheck", buildVersionCheckInfo().toString());
        String url = uriBuilder.build().toString();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        JSONObject jsonObject = new JSONObject(response.body().string());

        // Merging happens only when the server's data already holds initialProperties. Caller
        // values are stringified and override server values with the same key; null values are
        // skipped. Example: server {a: "1"} and caller {a: 2, b: null} give {a: "2"}.
        if (initialProperties != null) {
            if (jsonObject.has("data")) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (dataJson != null && dataJson.has("initialProperties")) {
                    JSONObject initialPropertiesJson = dataJson.getJSONObject("initialProperties");
                    for (Map.Entry<String, Object> entry : initialProperties.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value != null) {
                            initialPropertiesJson.put(key, value.toString());
                        }
                    }
                    dataJson.put("initialProperties", initialPropertiesJson);
                }
            }
        }
        PrinterHolder.getPrinter().logMessage(ReactDebugOverlayTags.RN_CORE,  "RNCore: load from Server");
        // This is the same object merged above, so the launch below sees the caller's properties.
        final JSONObject data = jsonObject.getJSONObject("data");
        final String componentName = data.getString("moduleName");
        if (!TextUtils.isEmpty(componentName)) {
            com.facebook.react.common.g.a(context, "mrn_server_component", componentName);
        }
        JSONObject mrnConfiguration = data.optJSONObject("mrnConf");
        if (mrnConfiguration != null) {
            JSONObject fonts = mrnConfiguration.optJSONObject("fonts");
            if (fonts != null) {
                for (Iterator<String> iterator = fonts.keys(); iterator.hasNext();) {
                    String fontName = iterator.next();
                    String fontUrl = FontUtils.resolveFontUrl(host, fonts.getString(fontName));
                    if (!fontUrl.startsWith("http")) {
                        fontUrl = "http://" + fontUrl;
                    }
                    FontUtils.registerFont(context, fontName, fontUrl);
                }
            }
        }

        // The launch is posted to the UI thread, so the JSON is returned without waiting for it.
        // Failures at launch time, such as missing initialProperties or a missing mrn_biz, appear
        // as a long toast instead of reaching the caller.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    launchDebugModule(context, cls, componentName, data.getJSONObject("initialProperties"));
                } catch (Throwable error) {
                    error.printStackTrace();
                    com.meituan.android.mrn.utils.UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = String.format("出错啦！\n%s", error.getMessage());
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
        // The returned object includes the merged initialProperties.
        return jsonObject;
    }
    

    /**
     * Each property value is converted with optString, and mrn_debug is then forced to "true",
     * overriding any server value. Bundle name and entry are passed as null, so the properties
     * must carry mrn_biz and mrn_entry, or launchMrnActivity throws.
     */
    private static void launchDebugModule(Context context,
                                          Class<? extends Activity> cls,
                                          String moduleName,
                                          JSONObject initialProperties) {

        // A null context is reported before an empty module name when both apply.
        if (context == null || TextUtils.isEmpty(moduleName)) {
            if (context == null) {
                throw  new IllegalArgumentException("context is null");
            }
            if (TextUtils.isEmpty(moduleName)) {
                throw new IllegalArgumentException("moduleName is empty");
            }
        }
        Map<String, String> initialParams = new HashMap<>();
        if (initialProperties != null) {
            for (Iterator<String> iter = initialProperties.keys(); iter.hasNext(); ) {
                String key = iter.next();
                initialParams.put(key, initialProperties.optString(key));
            }
        }
        initialParams.put("mrn_debug", "true");
        launchMrnForActivity(context, cls, null, null, moduleName, initialParams);

    }

    /**
     * Returns at once when the debug bundle is ready; otherwise blocks until an update check
     * installs it. Rethrows the check's error, and throws an Exception when the wait times out or
     * yields false.
     */
    public static void waitForDebugBundle() throws Throwable {
        final long currentTimeMillis = System.currentTimeMillis();
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(DEBUG_BUNDLE_NAME);
        if (MRNBundleUtils.isBundleReady(bundle)) {
            // Ready bundle: a refresh starts at most once per interval and is not waited for. Its
            // result is ignored and its errors are only printed.
            if (currentTimeMillis - lastCheckTimeMillis >= UPDATE_CHECK_INTERVAL_MS) {
                lastCheckTimeMillis = currentTimeMillis;
                checkDebugBundleUpdateLegacy().b(new Action1<MRNBundle>() {
                    @Override
                    public void call(MRNBundle bundle) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        } else {
            // Missing or unready bundle: the timestamp is updated, then this thread waits on the
            // holder until a callback stores either true or the throwable.
            final AsyncResultHolder<Boolean> holder = new AsyncResultHolder<>();
            lastCheckTimeMillis = currentTimeMillis;
            checkDebugBundleUpdateLegacy()
                    .d(Schedulers.e())
                    .b(new Action1<MRNBundle>() {
                        @Override
                        public void call(MRNBundle bundle) {
                            holder.setResult(true);
                        }
                    },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    holder.setResult(throwable);
                                }
                            });
            boolean ret = false;
            try {
                // A stored throwable is rethrown as is. A TimeoutException from awaitResult leaves
                // ret false, which leads to the timeout exception below.
                Object value = holder.awaitResult();
                if (value instanceof Throwable) {
                    throw (Throwable) value;
                }
                ret = (boolean) value;
            } catch (TimeoutException e) {
                ret = false;
            }
            if (!ret) {
                throw new Exception("加载Debug面板包超时！");
            }
        }
    }

    /**
     * Builds a check-update request for the debug bundle only. It includes the installed bundle's
     * info when one exists, otherwise a null list, and a null user id is replaced by "".
     */
    private static Observable<MRNBundle> checkDebugBundleUpdate() {
        Map<String, String> headers = HeaderProviders.getInstance().getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        // The bundleNames header restricts the server's answer to the debug bundle.
        headers.put("bundleNames", DEBUG_BUNDLE_NAME);
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(DEBUG_BUNDLE_NAME);
        List<RequestBundleInfo> requestBundleInfoList = bundle == null ?
                null : Collections.singletonList(RequestBundleInfo.fromMRNBundle(bundle, null));
        MRNCheckUpdateRequest request = new MRNCheckUpdateRequest("Android", "group", "1000070200", "",
                MrnConfig.getInstance().getSettings().getAppKey(), "0.60.5",
                MrnConfig.getInstance().getSettings().getUserId() == null ? "" : MrnConfig.getInstance().getSettings().getUserId(), requestBundleInfoList, null);
        Context context = AppContextHolder.getContext();
        return DioUpdateManager.getInstance().getApi().checkUpdate(ConfigRequestFactory.forContext(context).build(), headers, request)
                .n(new Func1<MRNCheckUpdateResponse, Observable<ResponseBundle>>() {
                    @Override
                    public Observable<ResponseBundle> call(final MRNCheckUpdateResponse response) {
                        // A missing response, body or bundle list, or an empty list, becomes a
                        // RuntimeException that reaches the subscriber's error callback. In
                        // waitForDebugBundle that exception ends up rethrown.
                        if (response == null || response.body == null || response.body.bundles == null || response.body.bundles.size() <= 0) {
                            throw new RuntimeException("The bundle list is empty!");
                        }
                        return Observable.d(response.body.bundles);
                    }
                })
                .c(new Func1<ResponseBundle, Observable<MRNBundle>>() {
                    @Override
                    public Observable<MRNBundle> call(final ResponseBundle responseBundle) {
                        // Each returned bundle is installed when the inner observable is
                        // subscribed. On success it emits the bundle manager's entry for that name
                        // and version, then completes. An install error, or a result carrying an
                        // error, goes to onError; diff notifications are ignored.
                        return Observable.a(new Observable.OnSubscribe<MRNBundle>() {
                            @Override
                            public void call(final Subscriber<? super MRNBundle> subscriber) {
                                DioUpdateManager.getInstance().getUpdater().installBundle(responseBundle, true, new UpdateCallback() {
                                    @Override
                                    public void handleDiff(@NonNull BundleDiffInfo diffInfo) {

                                    }

                                    @Override
                                    public void handleError(@NonNull BundleUpdateInfo updateInfo) {
                                        subscriber.onError(new RuntimeException("Install bundle failed: " + responseBundle.name));
                                    }

                                    @Override
                                    public void handleResult(@NonNull UpdateResult result) {
                                        if (result.error != null) {
                                            subscriber.onError(result.error);
                                            return;
                                        }
                                        subscriber.onNext(MRNBundleManager.sharedInstance().getBundle(responseBundle.name, responseBundle.version));
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        });
                    }
                })
                .d(Schedulers.e());
    }

    @Deprecated
    private static Observable<MRNBundle> checkDebugBundleUpdateLegacy() {
        // When MRNBundle.isNewUpdateEnabled() returns true this delegates to
        // checkDebugBundleUpdate. The request below runs only when it returns false.
        if (MRNBundle.isNewUpdateEnabled()) {
            return checkDebugBundleUpdate();
        }
        // The legacy request mirrors checkDebugBundleUpdate, describing the installed bundle by
        // name and version through BundleInfo.
        Map<String, String> headers = HeaderProviders.getInstance().getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("bundleNames", DEBUG_BUNDLE_NAME);
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(DEBUG_BUNDLE_NAME);
        List<BundleInfo> bundleInfoList = bundle == null ?
                null : Collections.singletonList(new BundleInfo(bundle.name, bundle.version, null));
        com.meituan.android.mrn.update.MRNCheckUpdateRequest request = new com.meituan.android.mrn.update.MRNCheckUpdateRequest("Android", "group", "1000070200", "",
                MrnConfig.getInstance().getSettings().getAppKey(), "0.60.5",
                MrnConfig.getInstance().getSettings().getUserId() == null ? "" : MrnConfig.getInstance().getSettings().getUserId(), bundleInfoList);
        Context context = AppContextHolder.getContext();
        return MRNUpdateManagerLegacy.getInstance().getApi().checkUpdate(ConfigRequestFactory.forContext(context).build(), headers, request)
                .n(new Func1<com.meituan.android.mrn.update.MRNCheckUpdateResponse, Observable<com.meituan.android.mrn.update.Bundle>>() {
                    @Override
                    public Observable<com.meituan.android.mrn.update.Bundle> call(final com.meituan.android.mrn.update.MRNCheckUpdateResponse response) {
                        // An empty or missing bundle list fails the same way as in
                        // checkDebugBundleUpdate.
                        if (response == null || response.body == null || response.body.bundles == null || response.body.bundles.size() <= 0) {
                            throw new RuntimeException("The bundle list is empty!");
                        }
                        return Observable.d(response.body.bundles);
                    }
                })
                .c(new Func1<com.meituan.android.mrn.update.Bundle, Observable<MRNBundle>>() {
                    @Override
                    public Observable<MRNBundle> call(final com.meituan.android.mrn.update.Bundle updateBundle) {
                        return Observable.a(new Observable.OnSubscribe<MRNBundle>() {
                            @Override
                            public void call(final Subscriber<? super MRNBundle> subscriber) {
                                // Installs the bundle together with its meta bundles. A failure
                                // forwards failure.error and progress is ignored. Success emits
                                // the installed bundle looked up by name and version, then
                                // completes.
                                MRNBundleManagerModule.installBundleWithMetaBundles(updateBundle, true, new com.meituan.android.mrn.update.BundleInstallCallback() {
                                    @Override
                                    public void onInstallFailure(@NonNull Failure failure) {
                                        subscriber.onError(failure.error);
                                    }

                                    @Override
                                    public void onInstallProgress(@NonNull Progress progress) {

                                    }

                                    @Override
                                    public void onInstallSuccess(@NonNull Success success) {
                                        subscriber.onNext(MRNBundleManager.sharedInstance().getBundle(updateBundle.bundleName, updateBundle.bundleVersion));
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        });
                    }
                })
                .d(Schedulers.e());
    }

}
