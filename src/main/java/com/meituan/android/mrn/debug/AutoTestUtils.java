/*
 * Applies automated-test settings carried as string extras on an Intent. It can toggle a debug-kit
 * preference, switch to a test environment, write A/B test overrides and a Horn customer value,
 * record a task id, and queue bundle download, debug-icon and bundle-locking work on
 * MRNBundleManager's initialization callbacks. The Horn helpers read and rewrite a per-group
 * object-stream file laid out as a version string, an entry count, then key/value pairs,
 * preferring the hornTest cache directory. reportLoadedBundles uses the task id stored by
 * handleDebugIntent to post the names and versions of loaded JS bundles, and does nothing until a
 * task id has arrived. Toasts appear only for two specific channel values.
 */
package com.meituan.android.mrn.debug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageFactory;
import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.dioupdate.AutoTestDownloadUtils;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.update.AutoTestDebugIcon;
import com.meituan.android.mrn.utils.ApplicationRegistrar;
import com.meituan.android.mrn.utils.ReflectUtil;
import com.meituan.metrics.traffic.reflection.TrafficHook;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Holds only static members; taskId and httpClient are shared by every call in the process.
 */
public class AutoTestUtils {
    private static final String TAG = "MRNAutoTestUtils";

    private static final int CONNECT_TIMEOUT_MS = 60000;

    private static final int READ_TIMEOUT_MS = 20000;

    /**
     * Set from the "evn_get_local_mrn_bundle_list" extra and read by reportLoadedBundles, which
     * returns early while it is null or empty; a later intent carrying the extra overwrites it.
     */
    private static String taskId;

    /**
     * Created lazily by the first reportLoadedBundles call that passes its early checks, then
     * reused; that method is synchronized, so the client is built once.
     */
    private static OkHttpClient httpClient;

    /**
     * Each extra is handled in its own block in a fixed order, and a missing extra skips only its
     * block. An exception not caught inside a block stops the remaining blocks and is logged with
     * a toast. Work that needs the bundle manager is posted as Runnables, so it runs after
     * business or base initialization rather than before this method returns.
     */
    public static void handleDebugIntent(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            if (intent.hasExtra("env_mrnDebug")) {
                // Only the exact string "1" enables the kit; any other value, including a null
                // extra, stores false.
                boolean isMrnDebugEnabled = "1".equals(intent.getStringExtra("env_mrnDebug"));
                CommonPrefs.put(context, "mrn_debug_kit", isMrnDebugEnabled);
            }

            if (intent.hasExtra("env_mrnEvaTest")) {
                boolean isEvaTest = Boolean.valueOf("1".equals(intent.getStringExtra("env_mrnEvaTest")));
                if (isEvaTest) {
                    // Failures while switching environment are swallowed so the later blocks still
                    // run.
                    try {
                        EnvironmentConfig.setTestEnvironment(context);
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (intent.hasExtra("env_abtest")) {
                Map<String, String> abtestData = new HashMap<>();
                String abtestData_all = intent.getStringExtra("env_abtest");
                if (!TextUtils.isEmpty(abtestData_all)) {
                    // Pairs arrive as comma-separated "key:value" items, e.g.
                    // "expA:group1,expB:group2" yields {expA=group1, expB=group2}.
                    String[] data_case_all = abtestData_all.split(",");
                    if (data_case_all.length > 0) {
                        for (String data_case_single : data_case_all) {
                            String[] data_single = data_case_single.split(":");
                            // Items without exactly one colon, such as "a:b:c" or "a", are
                            // dropped, as are items with an empty key or value such as ":x".
                            if(data_single.length >0 && data_single.length == 2){
                                String data_single_key = data_single[0];
                                String data_single_value = data_single[1];
                                if(!TextUtils.isEmpty(data_single_key) && !TextUtils.isEmpty(data_single_value))
                                    abtestData.put(data_single_key, data_single_value);
                            }
                        }
                    }
                }
                // Storage is written only when at least one valid pair survived, so a fully
                // malformed extra leaves existing settings untouched.
                if (abtestData.size() > 0) {
                    try {
                        StorageCenter plsl = StorageCenter.of(StorageFactory.open(context, "mtplatform_status", 1));
                        // Both values go into the "mtplatform_status" store with the same "status"
                        // argument; the map is saved as a JSON object string, e.g.
                        // {"expA":"group1"}.
                        plsl.putInt("abtestv2_setting_switcher_pref", 1, "status");
                        plsl.putString("abtestv2_dev_config_pref", new Gson().toJson(abtestData), "status");
                    } catch (JsonParseException ignored) {
                    }
                }
            }

            if (intent.hasExtra("env_hornDic")) {
                String json_hornDic = intent.getStringExtra("env_hornDic");
                if (!TextUtils.isEmpty(json_hornDic)) {
                    try {
                        Map<String, Object> hornDic = new Gson().fromJson(json_hornDic, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        // Only a single-entry object is accepted: its key is the Horn group name
                        // and its value, serialized back to JSON, becomes the customer string,
                        // e.g. {"groupX":{"k":"v"}} saves customer {"k":"v"} for groupX.
                        if (null != hornDic && hornDic.size() == 1) {
                            for (Map.Entry<String, Object> entry : hornDic.entrySet()) {
                                saveHornCustomer(context.getApplicationContext(), entry.getKey(), new Gson().toJson(entry.getValue()));
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            if (intent.hasExtra("evn_get_local_mrn_bundle_list")) {
                // Only stored here; the report itself is sent later by reportLoadedBundles.
                taskId = intent.getStringExtra("evn_get_local_mrn_bundle_list");
            }

            if (intent.hasExtra("env_bundles") && !TextUtils.isEmpty(intent.getStringExtra("env_bundles"))) {
                final String bundleNames = intent.getStringExtra("env_bundles");
                // The bundle list is parsed after business initialization, and the parser is
                // chosen by whether the update module is enabled at the moment the Runnable runs.
                MRNBundleManager.createInstance(context.getApplicationContext())
                        .executeWhenBusinessInitialized(new Runnable() {
                            @Override
                            public void run() {
                                if (!MRNBundle.isUpdateModuleEnabled()) {
                                    AutoTestDownloadUtils.parseBundles(bundleNames);
                                } else {
                                    AutoTestDebugIcon.parseBundles(bundleNames);
                                }
                            }
                        });
            }

            if (intent.hasExtra("env_mrn_is_load") && "true".equalsIgnoreCase(intent.getStringExtra("env_mrn_is_load"))) {
                FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 条件通过");
                // The application is registered with ApplicationRegistrar before the task is
                // queued; the cast requires the application context to be an Application.
                ApplicationRegistrar.getInstance().register((Application) context.getApplicationContext());

                MRNBundleManager.createInstance(context.getApplicationContext())
                        .executeWhenBusinessInitialized(new Runnable() {
                            @Override
                            public void run() {
                                FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 启动任务");
                                if (!MRNBundle.isUpdateModuleEnabled()) {
                                    AutoTestDownloadUtils.start(context);
                                } else {
                                    AutoTestDebugIcon.startTask(context);
                                }
                            }
                        });
            }

            // Locking waits only for base initialization, unlike the two blocks above; the intent
            // is captured and its extra reread inside the Runnable.
            if (intent.hasExtra("env_lock_mrn_bundle")) {
                MRNBundleManager.createInstance(context.getApplicationContext())
                        .executeWhenBaseInitialized(new Runnable() {
                            @Override
                            public void run() {
                                lockBundlesFromEnv(context, intent);
                            }
                        });
            }
        } catch (Exception e) {
            logErrorAndToast(context, TAG, "MRN自动化测试运行失败", e);
        }

    }

    /**
     * Expects JSON such as
     * {"bundle_list_test_env":[{"bundleName":"a","version":"1.0"}],"bundle_list_prod_env":[...]},
     * where both lists are optional. Test entries are queued before prod entries. A missing
     * bundleName or version throws JSONException, which aborts the whole lock before any load
     * starts.
     */
    private static void lockBundlesFromEnv(final Context context, Intent intent) {
        try {
            String bundle_lock_list_json = intent.getStringExtra("env_lock_mrn_bundle");
            JSONObject jsonObject = new JSONObject(bundle_lock_list_json);

            List<Triple> triples = new ArrayList<>();
            JSONArray testBundles = jsonObject.optJSONArray("bundle_list_test_env");
            if (testBundles != null) {
                for (int i = 0; i < testBundles.length(); i++) {
                    JSONObject item = testBundles.getJSONObject(i);
                    String bundleName = item.getString("bundleName");
                    String version = item.getString("version");
                    // The third value marks the environment: false here and true for prod entries,
                    // mapped below to "test" and "product".
                    triples.add(new Triple<>(bundleName, version, false));
                }
            }

            JSONArray prodBundles = jsonObject.optJSONArray("bundle_list_prod_env");
            if (prodBundles != null) {
                for (int i = 0; i < prodBundles.length(); i++) {
                    JSONObject item = prodBundles.getJSONObject(i);
                    String bundleName = item.getString("bundleName");
                    String version = item.getString("version");
                    triples.add(new Triple<>(bundleName, version, true));
                }
            }

            // The per-bundle observables from MRNTestUtils.loadBundle are joined pairwise with i
            // in list order, starting from the first one.
            Observable<MRNBundle> observable = null;
            for (Triple item : triples) {
                Observable<MRNBundle> lockObs = MRNTestUtils.loadBundle((String) item.first, (String) item.second, (boolean) item.third ? "product" : "test");
                if (observable == null) {
                    observable = lockObs;
                } else {
                    observable = observable.i(lockObs);
                }
            }

            // 没有需要锁定的 bundle
            if (observable == null) {
                return;
            }

            // onNext toasts each locked bundle and onCompleted one overall success; onError first
            // reports failure to whichever auto-test helper matches the update-module setting,
            // then logs and toasts.
            observable.d(Schedulers.e())
                    .b(new rx.h<MRNBundle>() {
                        @Override
                        public void onCompleted() {
                            logAndToast(context, TAG, "自动锁定 bundle 成功");
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!MRNBundle.isUpdateModuleEnabled()) {
                                AutoTestDownloadUtils.onFailed();
                            } else {
                                AutoTestDebugIcon.onTaskFailed();
                            }

                            logErrorAndToast(context, TAG, "自动锁定 bundle: fail", e);
                        }

                        @Override
                        public void onNext(MRNBundle b) {
                            logAndToast(context, TAG, String.format("自动锁定 bundle 成功：%s(%s)", b.name, b.version));
                        }
                    });
        } catch (JSONException e) {
            // Only JSON format errors are caught here; other exceptions propagate out of the
            // Runnable posted by handleDebugIntent.
            logErrorAndToast(context, TAG, "自动锁定 bundle: fail 格式错误", e);
        }
    }

    /**
     * Always logs at debug level; the short toast is posted to the main looper because callers,
     * such as the subscriber above, may run off the UI thread, and it shows only when the
     * configured channel matches one of the two values.
     */
    private static void logAndToast(final Context context, final String tag, final String message) {
        FLog.d(tag, message);
        if ("meituaninternaltest".equals(MrnConfig.getInstance().getSettings().getChannel()) || "Android".equals(MrnConfig.getInstance().getSettings().getChannel())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), String.format("%s: %s", tag, message), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same channel gate and main-looper posting as logAndToast, but with a long toast that appends
     * the throwable's message, e.g. "fail" with message "timeout" shows "MRNAutoTestUtils: fail
     * (timeout)".
     */
    private static void logErrorAndToast(final Context context, final String tag, final String message, final Throwable throwable) {
        FLog.e(tag, message, throwable);
        if ("meituaninternaltest".equals(MrnConfig.getInstance().getSettings().getChannel()) || "Android".equals(MrnConfig.getInstance().getSettings().getChannel())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final String msg = String.format("%s (%s)", message, throwable.getMessage());
                    Toast.makeText(context.getApplicationContext(), String.format("%s: %s", tag, msg), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Read-modify-write: loads the group's current map, replaces its "customer" entry and writes
     * the whole map back. The customer is trimmed and stripped of newlines first, so "
     * {\"a\":1}\n" becomes {"a":1}. The map may be read from horn but is always written to
     * hornTest, so later reads of that group get the written copy. A null map from loading means
     * nothing is written.
     */
    public static void saveHornCustomer(Context context, String hornGroupName, String customer) {
        Map<String, String> mFinalDegradationValueMap = loadHornConfig(context, hornGroupName);
        if (null != mFinalDegradationValueMap) {
            customer = customer.trim();
            customer = customer.replaceAll("\n", "");
            mFinalDegradationValueMap.put("customer", customer);
            writeHornConfigFile(context, mFinalDegradationValueMap, hornGroupName);
        }
    }


    /**
     * Returns null for a null group name or an exception from reading; the reader itself answers a
     * null context, empty name or missing file with an empty map.
     */
    public static Map<String, String> loadHornConfig(Context context, @NonNull String hornGroupName) {
        if (hornGroupName == null) {
            return null;
        }
        try {
            return readHornConfigFile(context, hornGroupName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The leading UTF string is read and discarded, then count key/value pairs follow. On a
     * truncated or corrupt file the pairs read so far are kept. The resolved file must lie inside
     * either cache directory, so a group name whose "../" escapes them gets an empty map.
     */
    private static Map<String, String> readHornConfigFile(Context context, String hornGroupName) {
        if (null == context) {
            return new HashMap<>();
        }

        if (TextUtils.isEmpty(hornGroupName)) {
            return new HashMap<>();
        }
        Map<String, String> finalDegradationValueMap = new HashMap<>();

        ObjectInputStream inputStream = null;
        FileInputStream fis = null;
        try {
            File f = getHornConfigFile(context, hornGroupName);
            if (!isInsideDir(new File(context.getCacheDir() + "/" + "hornTest"), f)
                    && !isInsideDir(new File(context.getCacheDir() + "/" + "horn"), f)) {
                return new HashMap<>();
            }
            if (!f.exists()) {
                return new HashMap<>();
            }
            fis = new FileInputStream(f);
            inputStream = new ObjectInputStream(fis);
            inputStream.readUTF();
            int count = inputStream.readInt();
            // Runs count times with i stepping by 2, e.g. count 3 gives i = 0, 2, 4; a zero or
            // negative count reads nothing.
            for (int i = 0; i < count * 2; i = i + 2) {
                finalDegradationValueMap.put(
                        (String) inputStream.readObject(),
                        (String) inputStream.readObject()
                );
            }
        } catch (Throwable e) {
            // 读取失败时返回已读到的部分
        } finally {
            // Closing the ObjectInputStream also closes fis, so fis is closed directly only when
            // wrapping it failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {

                }
            }
        }

        return finalDegradationValueMap;
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks; the trailing separator keeps a
     * sibling such as cache/hornTest2 from matching cache/hornTest, and the directory itself does
     * not match.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Prefers the hornTest copy when it exists; otherwise returns the horn path whether or not
     * that file exists.
     */
    private static File getHornConfigFile(Context context, String hornGroupName) {
        File file = new File(context.getCacheDir() + "/" + "hornTest", "final_horn_config_" + hornGroupName);
        if (file.exists()) {
            return new File(context.getCacheDir() + "/" + "hornTest", "final_horn_config_" + hornGroupName);
        } else {
            return new File(context.getCacheDir() + "/" + "horn", "final_horn_config_" + hornGroupName);
        }
    }

    /**
     * Rewrites the hornTest file as version name, entry count, then each key and value as objects,
     * the layout readHornConfigFile expects. The path check runs before deletion, so a name
     * escaping hornTest deletes nothing. Errors are printed and swallowed, leaving a possibly
     * partial file.
     */
    private static void writeHornConfigFile(Context context, @Nullable Map<String, String> map, String hornGroupName) {
        ObjectOutputStream outputStream = null;
        try {
            if (TextUtils.isEmpty(hornGroupName)) {
                return;
            }
            if (map == null) {
                return;
            }
            File dir = new File(context.getCacheDir() + "/" + "hornTest");
            File file = new File(dir, "final_horn_config_" + hornGroupName);
            if (!isInsideDir(dir, file)) {
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            // The reader discards this string, so an empty version name from a failed lookup still
            // yields a readable file.
            outputStream.writeUTF(getAppVersionName(context));
            outputStream.writeInt(map.size());
            for (Map.Entry<String, String> wvjbWebViewClient : map.entrySet()) {
                outputStream.writeObject(wvjbWebViewClient.getKey());
                outputStream.writeObject(wvjbWebViewClient.getValue());
            }
            outputStream.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable throwable) {
                }
            }
        }
    }

    /**
     * Returns the empty string for a null context or when the package lookup throws.
     */
    private static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(), 16384);
            versionName = pi.versionName;
            return versionName;
        } catch (Throwable e) {
            return versionName;
        }
    }

    /**
     * Returns without sending in prod mode, for a null manager or while no task id is set. Posts
     * {"task_id":..., "bundles":[{"bundleName":...,"bundleVersion":...}]} asynchronously. Without
     * a current React context or a CatalystInstanceImpl the bundles array stays empty but the
     * report is still sent.
     */
    public synchronized static void reportLoadedBundles(ReactInstanceManager instanceManager) {
        if (DebugKit.isProdMode() || instanceManager == null || TextUtils.isEmpty(taskId)) {
            return;
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient();

            // 开启网络流量监听
            TrafficHook.install(httpClient);

            // These settings are applied only when the client is created; later calls reuse the
            // configured client.
            httpClient.a(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            httpClient.b(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            httpClient.c(0, TimeUnit.MILLISECONDS);
        }

        try {
            JSONObject result = new JSONObject();
            result.put("task_id", taskId);

            JSONArray bundles = new JSONArray();
            if (instanceManager.getCurrentReactContext() != null
                    && instanceManager.getCurrentReactContext().getCatalystInstance() instanceof CatalystInstanceImpl) {

                CatalystInstanceImpl catalystInstanceImpl = (CatalystInstanceImpl) instanceManager.getCurrentReactContext().getCatalystInstance();
                // A null or empty loader list leaves the bundles array empty.
                List<JSBundleLoader> loadedBundles = ReflectUtil.getLoadedBundles(catalystInstanceImpl);
                if (loadedBundles != null && loadedBundles.size() > 0) {
                    for (JSBundleLoader bundleLoader : loadedBundles) {
                        // Example: a source URL ending "mrn/assets/rn_group_page_1.2.3/index.js"
                        // gives "rn_group_page_1.2.3", split at the last underscore into name
                        // "rn_group_page" and version "1.2.3". URLs without "mrn/assets/" or
                        // without an underscore are skipped.
                        String[] urlParts = bundleLoader.getBundleSourceURL().split("mrn/assets/");
                        if (urlParts.length < 2) {
                            continue;
                        }
                        String bundleName_version = urlParts[1].split("/index.js")[0];
                        int index = bundleName_version.lastIndexOf("_");
                        if (index < 0) {
                            continue;
                        }
                        String bundleName = bundleName_version.substring(0, index);
                        String version = bundleName_version.substring(index + 1);

                        JSONObject bundleItem = new JSONObject();
                        bundleItem.put("bundleName", bundleName);
                        bundleItem.put("bundleVersion", version);
                        bundles.put(bundleItem);
                    }
                }
            }
            result.put("bundles", bundles);

            Request request = new Request.Builder()
                    .a("http://203.0.113.10:8001/callbackBundleList")
                    .a(RequestBody.create(MediaType.parse("application/json"), result.toString()))
                    .d();


            // The report is fire-and-forget: both callbacks are empty, so failures are neither
            // retried nor logged.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // 上报结果无需处理
                }

                @Override
                public void onResponse(Response response) {
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Mutable three-value holder; lockBundlesFromEnv uses it as a raw type, so each field is cast
     * when read.
     */
    private static class Triple<X, Y, Z> {
        public X first;

        public Y second;

        public Z third;

        public Triple(X x, Y y, Z z) {
            this.first = x;
            this.second = y;
            this.third = z;
        }
    }
}
