/*
 * Captures a snapshot of the runtime environment as one JSON object and writes it to the stored
 * file when collect runs. Each section comes from its own helper: reflected device and build
 * fields, app config, network, debug flags, bundles and engines from the debug modules, storage
 * contents, cities and dependency BuildConfig fields. Page events are kept apart: resetEvents
 * starts an empty list, and each activity start or stop appends one entry, which collect writes as
 * "PageRouter". Most failures go to reportError, and collect still writes whatever it has built.
 */
package com.meituan.android.mrn.logCollector;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.mrn.config.ConfigRequestFactory;
import com.meituan.android.mrn.config.ConfigTimings;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.config.MRNConfig2;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.container.MRNContainer2;
import com.meituan.android.mrn.debug.DebugKit;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.router.RouteConfig;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.NetworkUtils;
import com.meituan.android.mrn.utils.ReflectUtil;
import com.meituan.hotel.android.compat.bean.CityData;
import com.meituan.hotel.android.compat.geo.GeoService;
import com.sankuai.common.utils.FileMover;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeEnvCollector extends ContextFileCollector {

    public static final String LOG_FILE_NAME = "runtime-env.log";
    public static final String DIR_NAME = "runtime-env";

    private String engineId;

    /**
     * Null until resetEvents creates it. onActivityStart and onActivityStop append to it, so
     * resetEvents has to run before either of them.
     */
    private List<JSONObject> pageEvents;

    public RuntimeEnvCollector(Context context, File storedDir, String engineId) {
        super(context, storedDir);
        this.engineId = engineId;
    }

    /**
     * Build.getSerial in getDeviceInfo needs READ_PHONE_STATE on newer Android versions.
     */
    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void collect() {
        // Sections are added in this order, and putOpt leaves out any section whose value is null,
        // such as getAppInfo without a config. A Throwable from any helper skips all later
        // sections, but the sections already added are still written below.
        JSONObject json = new JSONObject();
        try {

            json.putOpt("DeviceInfo", 	toJson(getDeviceInfo()));
            json.putOpt("AppInfo",    	toJson(getAppInfo()));
            json.putOpt("NetInfo",    	toJson(getNetInfo()));
            json.putOpt("PageRouter", 	new JSONArray(pageEvents));
            json.putOpt("MRNEnv",     	toJson(getMrnEnv()));
            json.putOpt("BundleList", 	new JSONArray(getBundleList()));
            json.putOpt("EngineList", 	new JSONArray(getEngineList()));
            json.putOpt("Horn", 		toJson(getHornInfo()));
            json.putOpt("ActiveEngineInfo", toJson(getActiveEngineInfo()));
            json.putOpt("Storage",    	toJson(getStorageInfo()));
            json.putOpt("CityInfo",   	toJson(getCityInfo()));
            json.putOpt("Dependencies", new JSONArray(getDependencies()));

        } catch (Throwable e) {
            reportError(e);
        }

        // Runs even after an error, so the file may hold a partial object.
        FileMover.write(getStoredFile(), json.toString(), true);
    }

    private Map<String, Object> getDeviceInfo() {

        // Starts from Build's public fields read by reflection, then adds the radio version and a
        // nested map of Build.VERSION fields under "VERSION".
        Map<String, Object> map = ReflectUtil.getPublicFields(Build.class, null);
        map.put("RadioVersion", Build.getRadioVersion());
        map.put("VERSION", ReflectUtil.getPublicFields(Build.VERSION.class, null));

        // Serial 获取方式可引起异常
        try{
            map.put("Serial", Build.getSerial());
        } catch (Throwable e) {
            reportError(e);
        }


        return map;
    }

    private Map<String, Object> getAppInfo() {
        MRNConfig2 config = MrnConfig.getInstance().getSettings();

        // A null config leaves AppInfo out of the output, since toJson(null) gives null and putOpt
        // drops it.
        if (config == null)
            return null;

        Map<String, Object> map = ReflectUtil.collectMethodValues(MRNConfig2.class, config, true);
        // Records the runtime class of the config object. "package" falls back to "" when there is
        // no context.
        map.put("AppProviderClass", config.getClass().getCanonicalName());
        map.put("package", getContext() != null ? getContext().getPackageName() : "");

        return map;
    }

    private Map<String, Object> getNetInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(getContext());
        // The enum name loses its first "NETWORK_": NETWORK_WIFI is stored as "WIFI".
        map.put("NetworkType", networkType.toString().replaceFirst("NETWORK_", ""));
        map.put("IP", NetworkUtils.getIp(true));
        map.put("NetworkOperatorName", NetworkUtils.getOperatorName(getContext()));

        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            map.put("SSID", NetworkUtils.getWifiSsid(getContext()));
        }

        return map;
    }

    private Map<String, Object> getMrnEnv() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("DEBUG", DebugKit.isDebugMode());
        map.put("APP_DEBUG", DebugKit.isReloadEnabled());
        map.put("APP_ONLINE", DebugKit.isProdMode());
        map.put("updateEnvironment", EnvironmentConfig.getEnvironment(getContext()));

        return map;
    }

    private List<Object> getBundleList() {
        // Asks the module for all local bundles with a Promise that copies the resolved array into
        // this list. The list is returned as soon as the call returns, so it holds only what
        // resolve added by then.
        List bundles = new LinkedList();

        new MRNBundleManagerModule(new ReactApplicationContext(getContext())).getAllLocalBundles(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    List list = BundleUtils.toList((ReadableArray) value);
                    if (list != null) {
                        bundles.addAll(list);
                    }
                }
            }

            // Every reject overload does nothing, so a rejection leaves the list empty rather than
            // failing collect.
            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }
        });

        return bundles;
    }

    private List<Object> getEngineList() {
        // Same pattern as getBundleList, for the running engines.
        List engines = new LinkedList();

        new MRNEngineModule(new ReactApplicationContext(getContext())).getRunningEngines(new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    List list = BundleUtils.toList((ReadableArray) value);
                    if (list != null) {
                        engines.addAll(list);
                    }
                }
            }

            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }
        });

        return engines;
    }

    private Map<String, Object> getActiveEngineInfo() {
        // Looks up the engine whose id was passed to the constructor. On a reject or a null value
        // the map stays empty, so ActiveEngineInfo is written as an empty object.
        final Map info = new HashMap();

        new MRNEngineModule(new ReactApplicationContext(getContext())).getEngineInfoById(engineId, new Promise() {
            @Override
            public void resolve(@Nullable Object value) {
                if (value != null) {
                    Map map = BundleUtils.toMap((ReadableMap) value);
                    if (map != null) {
                        info.putAll(map);
                    }
                }
            }

            @Override
            public void reject(String code) {

            }

            @Override
            public void reject(String code, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, Throwable throwable) {

            }

            @Override
            public void reject(String code, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message) {

            }

            @Override
            public void reject(String code, String message, @Nonnull WritableMap userInfo) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable) {

            }

            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {

            }

            @Override
            public void reject(Throwable reason) {

            }

            @Override
            public void reject(Throwable reason, WritableMap userInfo) {

            }
        });

        return info;
    }

    private Map<String, Object> getHornInfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("evaUpdateTimeInterval", ConfigTimings.getEvaUpdateInterval());
        map.put("createPrepareBridgeDelay", ConfigTimings.getPrepareBridgeDelay());

        return map;
    }

    private Map<String, Object> getStorageInfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        // One entry per storage name; a name whose read fails maps to null.
        for (String name : DEFAULT_STORAGE_NAMES) {
            map.put(name, getStorageJson(name));
        }

        try {
            // mMemoryCache is read by reflection, and get(null) only works for a static field.
            // Access is switched back off after the read. Only the two reflection exceptions are
            // caught here; any other Throwable, such as a failed cast, reaches the catch in
            // collect and ends collection there.
            Field field = StorageUtil.class.getDeclaredField("mMemoryCache");
            field.setAccessible(true);
            HashMap<String, Object> cache = (HashMap<String, Object>) field.get(null);
            field.setAccessible(false);

            map.put("knb_memory", toJson(cache));
        } catch (NoSuchFieldException e) {
            reportError(e);
        } catch (IllegalAccessException e) {
            reportError(e);
        }

        return map;
    }

    private JSONObject getStorageJson(String name) {
        // A null or empty name returns null without opening any storage.
        if (TextUtils.isEmpty(name))
            return null;

        try {
            StorageCenter storage = StorageCenter.getInstance(getContext(), name);
            // Returns the whole named storage as JSON. Any Throwable is reported and yields null.
            return toJson(storage.getAll());
        } catch (Throwable e) {
            reportError(e);
        }

        return null;
    }

    private Map<String, Object> getCityInfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Two lookups by id; a city that is not found is stored with a null name.
        GeoService geo = ConfigRequestFactory.create(getContext());
        CityData city = geo.getCityById(geo.getCityId());
        map.put("locationCity", city != null ? city.name : null);
        city = geo.getCityById(geo.getLocatedCityId());
        map.put("selectedCity", city != null ? city.name : null);

        return map;
    }

    private List<Object> getDependencies() {
        List<Object> list = new LinkedList<Object>();

        // Adds one element per package. A package with no BuildConfig class yields a null element
        // after the error is reported.
        for (String pkg: BUILD_CONFIG_PACKAGES) {
            list.add(toJson(getBuildConfig(pkg)));
        }

        return list;
    }

    private Map<String, Object> getBuildConfig(String pkg) {
        try {
            // For example "com.meituan.android.mrn" loads "com.meituan.android.mrn.BuildConfig".
            Class clz = Class.forName(pkg + ".BuildConfig");
            return ReflectUtil.getPublicFields(clz, null);
        } catch (ClassNotFoundException e) {
            reportError(e);
        }

        return null;
    }

    /**
     * Storage names read one by one in getStorageInfo.
     */
    private static String[] DEFAULT_STORAGE_NAMES = {"mrn_default", "rn_default", "mrn_update", "jsbridge_storage"};

    private static String[] BUILD_CONFIG_PACKAGES = {
            "com.meituan.android.common.analyse",
            "com.meituan.android.mrn",
            "com.sankuai.meituan.android.knb",
            "com.meituan.android.common.horn",
            "com.meituan.android.cipstorage",
            "com.meituan.android.common.babel",
            "com.meituan.android.common.unionid",
    };


    /**
     * Describes one page event. A null activity gives an empty object. The two MRN checks below
     * are independent, so an activity that is both kinds gets both sets of keys. A JSONException
     * stops filling, but the partly filled object is still returned.
     */
    private JSONObject buildActivityInfo(Activity activity, String action) {

        JSONObject info = new JSONObject();

        if (activity == null) {
            return info;
        }

        try {
            info.putOpt("name", activity.getClass().getCanonicalName());
            info.putOpt("action", action);

            Intent intent = activity.getIntent();
            if (intent != null) {
                // putOpt skips a null data URI.
                info.putOpt("uri", intent.getData());
            }

            if (activity instanceof MRNBaseActivity) {
                MRNContainer2 container = ((MRNBaseActivity) activity).getMrnContainer();

                if (container != null) {

                        // mrnUri is added only when the container, its route config and the URI
                        // are all non-null.
                        RouteConfig config = container.getRouteConfig();
                        if (config != null) {
                            Uri uri = config.getUri();

                            if (uri != null) {
                                info.putOpt("mrnUri", uri.toString());
                            }
                        }

                }
            }

            if (activity instanceof MRNContainer) {
                MRNContainer container = (MRNContainer) activity;
                info.put("mrnBundleName", container.getBundleName());
                info.put("mrnComponentName", container.getModuleName());
                Bundle bundle = container.getLaunchOptions();

                if (bundle != null) {
                    info.put("mrnLaunchOptions", BundleUtils.toMap(bundle));
                }
            }

        } catch (JSONException e) {
            reportError(e);
        }

        return info;
    }

    /**
     * Null-safe, so a helper can return null and putOpt then leaves that section out.
     */
    private static JSONObject toJson(Map map) {

        if (map == null)
            return null;

        return new JSONObject(map);
    }

    /**
     * Entries are appended in call order, so the PageRouter array lists starts and stops in the
     * order they happened.
     */
    @Override
    protected void onActivityStart(Activity activity) {
        JSONObject json = buildActivityInfo(activity, "start");
        pageEvents.add(json);
    }

    @Override
    protected void onActivityStop(Activity activity) {
        JSONObject json = buildActivityInfo(activity, "stop");
        pageEvents.add(json);
    }

    @Override
    protected void resetEvents() {
        // Replaces the old list with an empty one, dropping any events recorded before.
        pageEvents = new LinkedList<JSONObject>();
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }
}
