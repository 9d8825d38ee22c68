/*
 * Resolves implementations of a service interface from a registry keyed by the interface's full
 * class name, where each entry maps a group id to an implementation class name, and creates those
 * instances by reflection. init fills the registry from a table built in code, and reads a
 * colon-and-bracket text asset only when that table is still empty after the attempt. load
 * triggers init lazily, picks one group or all groups, and creates instances through the
 * application class loader. The registry, a singleton cache whose Void.class value means
 * "singleton not yet created", the loaded flag and the stored application context are static and
 * shared by all callers. Failures go to an optional error listener instead of being thrown, so
 * callers see empty lists or missing entries.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.mmpaas.annotation.Param;
import com.meituan.android.mmpaas.annotation.Setup;
import com.sankuai.android.jarvis.ThreadPools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * All members are static, so the registry and caches live for the whole process and one error
 * listener is shared by every caller.
 */
public class ServiceLoader {

    /**
     * Asset path read by init when the in-code table comes out empty; it is opened through the
     * stored application context's AssetManager.
     */
    private final static String SERVICE_FILE_NAME = "serviceloader/services";

    private final static int VM_WITH_MULTIDEX_VERSION_MAJOR = 2;
    private final static int VM_WITH_MULTIDEX_VERSION_MINOR = 1;

    /**
     * Compared, after trimming, against the third and later comma fields of an asset entry; a
     * match in any of those positions marks the class as a singleton.
     */
    private final static String SINGLETON_MARK = "singleton"; // 单例标示符

    private static Object mLock = new Object();
    private static OnErrorListener errorListener;
    /**
     * Interface full name to (group id to implementation class name); rebuilt by init and read by
     * load, servicesMap() and releaseSingleton.
     */
    private static volatile Map<String, Map<String, String>> servicesMap;
    /**
     * Implementation class name to either Void.class, meaning a singleton whose instance is not
     * created yet, or the cached instance; a class absent from this map is created anew on every
     * load.
     */
    private static volatile Map<String, Object> singletonMap;
    private static ExecutorService sExecutor;
    /**
     * Set only after a table has been loaded; load and servicesMap() call init while it is false,
     * so a failed asset read is retried on the next call.
     */
    private static volatile boolean loadServices;
    private static volatile boolean isNotify;
    /**
     * Counts init runs that got past the loaded check; used only in error messages to tell retries
     * apart.
     */
    private static int initTime;
    /**
     * Needed by load for the class loader and by lazy init; it is set by setContext, asyncInit or
     * init, so one of them must run before the first load.
     */
    private static Context appContext;

    /**
     * True once init has loaded a non-empty in-code table or read the asset to its end without a
     * throw.
     */
    public static boolean isInited() {
        return loadServices;
    }

    /**
     * 初始化ServiceLoader Context
     *
     * @param context application context or inner Context
     */
    public static void setContext(Context context) {
        // A null context, or one whose getApplicationContext returns null, leaves the stored
        // context unchanged; storing the application context instead of the given one means a
        // short-lived context such as an Activity is not held in this static field.
        if (null != context) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                ServiceLoader.appContext = appContext;
            }
        }
    }

    /**
     * Returns a two-level copy, a new outer map plus a new inner map per interface, so callers can
     * change the result without touching the registry; a null inner map becomes an empty one. If
     * init has not run but a context is stored, init runs first on the calling thread.
     */
    public static Map<String, Map<String, String>> servicesMap() {
        if (!isInited() && null != appContext) {
            init(appContext, errorListener);
        }
        Map<String, Map<String, String>> tempMap = new HashMap<String, Map<String, String>>();
        if (servicesMap != null && !servicesMap.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> entry : servicesMap.entrySet()) {
                Map<String, String> implementMap = new HashMap<String, String>();
                if (entry.getValue() != null) {
                    implementMap.putAll(entry.getValue());
                }
                tempMap.put(entry.getKey(), implementMap);
            }
        }
        return tempMap;
    }

    /**
     * The context is stored before the task is queued so that a load on another thread can call
     * init itself meanwhile; because init is synchronized, whichever call enters first does the
     * work and the other returns through the loaded check, unless the first one failed.
     */
    public static void asyncInit(final Context context, final OnErrorListener listener) {
        ServiceLoader.appContext = context.getApplicationContext();
        runThread(new Runnable() {
            @Override
            public void run() {
                ServiceLoader.init(context, listener);
            }
        });
    }

    /**
     * 初始化ServiceLoader
     *
     * @param context
     */
    @Setup(name = "serviceloader.setup", enabled = true, stage = "appCreate")
    public synchronized static void init(Context context, @Param(name = "runtime", optional = true) OnErrorListener errorListener) {
        // The listener is replaced on every call, even when the table is already loaded, so the
        // last caller's listener receives later errors from load and createInstance.
        ServiceLoader.errorListener = errorListener;
        if (loadServices) {
            return ;
        }
        ServiceLoader.appContext = context.getApplicationContext();
        long start = System.currentTimeMillis();
        // Counted before any work, so the number in error messages is the attempt number, 1 for
        // the first run.
        initTime++;
        // Drops entries left from an earlier failed attempt; getServicesMap then assigns a fresh
        // map anyway.
        if (servicesMap != null && !servicesMap.isEmpty()) {
            servicesMap.clear();
        }
        // 优先使用代码中插入的服务表，为空时再读取assets
        try {
            // Both calls replace the shared maps; getSingletonMap leaves the singleton cache
            // empty, so with the in-code table no class starts out marked as a singleton.
            getServicesMap();
            getSingletonMap();
        } catch (Throwable e) {
            if (ServiceLoader.errorListener != null) {
                ServiceLoader.errorListener.onError(new RuntimeException("ServiceLoader init error from inserted map, init time : " + initTime, e));
            }
            e.printStackTrace();
        }
        // A non-empty in-code table ends init here and the asset is never read; the asset path
        // below runs only when the table is null or empty after the attempt.
        if (servicesMap != null && !servicesMap.isEmpty()) {
            loadServices = true;
            Log.i("ServiceLoader", "init succeeded from inserted map, cost time: " + (System.currentTimeMillis() - start) + " ms");
            return ;
        }
        // After a throw these maps may still be null, and the parsing loop below writes into both.
        if (servicesMap == null) {
            servicesMap = new HashMap<String, Map<String, String>>();
        }
        if (singletonMap == null) {
            singletonMap = new HashMap<String, Object>();
        }
        BufferedReader bufferedReader = null;
        try {
            // No charset is passed, so the asset is decoded with the platform default charset.
            InputStreamReader fileReader = new InputStreamReader(appContext.getAssets().open(SERVICE_FILE_NAME));
            bufferedReader = new BufferedReader(fileReader);
            String lineStr;
            String[] dataArray;
            String[] classInfos;
            String[] classItem;
            while ((lineStr = bufferedReader.readLine()) != null) {
                // A line must hold exactly one colon, with the interface name before it and
                // bracketed entries after it; lines with more or fewer colons, or with an empty
                // side, are skipped.
                dataArray = lineStr.split(":");
                if (dataArray.length != 2 || TextUtils.isEmpty(dataArray[0]) || TextUtils.isEmpty(dataArray[1])){
                    continue;
                }
                // Splits on "[", "][" and "]". For "a.I:[g1,a.Impl,singleton][g2,a.Other]" the
                // right side gives "", "g1,a.Impl,singleton" and "g2,a.Other"; the leading empty
                // piece is skipped below and String.split drops the trailing one.
                classInfos = dataArray[1].split("\\[|\\]\\[|\\]");
                Map<String, String> implementMap = new HashMap<String, String>(classInfos.length);
                for (String classInfo : classInfos) {
                    if (TextUtils.isEmpty(classInfo)) {
                        continue;
                    }
                    // Fields are group id, class name, then optional markers; an entry with fewer
                    // than two fields, or with an empty id or name, is dropped, and a later entry
                    // with the same group id overwrites an earlier one.
                    classItem = classInfo.split(",");
                    if (classItem.length < 2 || TextUtils.isEmpty(classItem[0]) || TextUtils.isEmpty(classItem[1])){
                        continue;
                    }
                    String groupId = classItem[0];
                    String className = classItem[1];
                    implementMap.put(groupId, className);
                    // Markers are checked from the third field on, so "g1,a.Impl,x,singleton"
                    // still makes a.Impl a singleton.
                    for (int i = 2; i < classItem.length; i++) {
                        String temp = classItem[i];
                        if (TextUtils.isEmpty(temp) || !SINGLETON_MARK.equals(temp.trim())) {
                            continue;
                        }
                        // Void.class is the "not yet created" marker that load replaces with the
                        // first instance it makes.
                        singletonMap.put(className, Void.class);
                    }
                }
                // A later line for the same interface replaces that interface's whole group map
                // instead of merging into it.
                if (!implementMap.isEmpty()) {
                    servicesMap.put(dataArray[0], implementMap);
                }
            }
            // Set even if every line was skipped, so an asset with no valid entries counts as
            // loaded and load then reports an empty registry.
            loadServices = true;
            Log.i("ServiceLoader", "init succeeded from assets, cost time: " + (System.currentTimeMillis()- start) + " ms");
        } catch (Throwable throwable) {
            if (ServiceLoader.errorListener != null) {
                ServiceLoader.errorListener.onError(new RuntimeException("ServiceLoader init error from assets, init time : " + initTime, throwable));
            }
            // Entries parsed before the failure stay in the maps, but the flag stays false, so the
            // next load or servicesMap call runs init again and discards them.
            loadServices = false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                    //ignore
                }
            }
        }
    }

    /**
     * 加载对应接口类的所有实现类的实例
     *
     * @param serviceClazz service interface
     * @param groupId      service group id
     * @param <T>          return the subclass instance of specify interface
     * @return implement class instance which inherit from serviceClazz
     */
    public static <T> List<T> load(Class<T> serviceClazz, String groupId) {
        // A null argument array sends createInstance down the no-argument constructor path.
        return load(serviceClazz, groupId, (Object[]) null);
    }

    /**
     * 加载对应接口类的所有实现类的实例，带构造参数  一般不再使用
     *
     * @param serviceClazz service interface
     * @param groupId      service group id
     * @param <T>          return the subclass instance of specify interface
     * @return implement class instance which inherit from serviceClazz
     */
    @Deprecated
    public static <T> List<T> load(Class<T> serviceClazz, String groupId, Object... parameter) {
        // A null interface yields an empty immutable list without running init or notifying the
        // listener.
        if (serviceClazz == null) {
            return Collections.emptyList();
        }
        // Lazy init runs on the caller's thread and needs a stored context.
        if (!loadServices) {
            init(appContext, errorListener);
        }

        Map<String, String> groupServicesMap;
        // An empty registry is reported to the listener on every such call, and init is attempted
        // again on the next one.
        if (servicesMap == null || servicesMap.isEmpty()) {
            if (ServiceLoader.errorListener != null) {
                ServiceLoader.errorListener.onError(new RuntimeException("load (" + serviceClazz.getName() + ", " + groupId + ") service error, serviceMap is empty"));
            }
            return Collections.emptyList();
        } else {
            groupServicesMap = servicesMap.get(serviceClazz.getName());
        }
        if (groupServicesMap == null || groupServicesMap.isEmpty()) {
            return Collections.emptyList();
        }

        Collection<String> className;
        // A null or empty group id loads every implementation of the interface in the inner map's
        // iteration order; otherwise only the named group is loaded. An unknown group gives a
        // singleton collection holding null, which the loop skips, so the result is empty.
        if (TextUtils.isEmpty(groupId)) {
            className = groupServicesMap.values();
        } else {
            className = Collections.singleton(groupServicesMap.get(groupId));
        }

        List<T> instanceList = new ArrayList<T>(className.size());
        T instance;
        ClassLoader classLoader;
        boolean isSingleton;
        boolean canSingle;
        classLoader = appContext.getClassLoader();
        // Locking the interface's Class object makes the singleton check-then-cache atomic per
        // interface, and it is the same lock releaseSingleton takes; loads for different
        // interfaces do not block each other.
        synchronized (serviceClazz) {
            for (String eachClass : className) {
                if (TextUtils.isEmpty(eachClass)) {
                    // 空字符串不进行加载
                    continue;
                }
                instance = null;
                // The cache value selects one of three cases: absent means create every time,
                // Void.class means create now and cache, and any other value is returned as the
                // cached instance. For example, after two loads of a singleton class both lists
                // hold the same object.
                isSingleton = singletonMap.get(eachClass) != null;
                canSingle = singletonMap.get(eachClass) == Void.class;
                if (isSingleton && !canSingle) {
                    instance = (T) singletonMap.get(eachClass);
                }
                if (instance == null) {
                    instance = createInstance(classLoader, eachClass, parameter);
                }
                // Only a successful creation replaces the marker, so a failed singleton creation
                // is retried on the next load.
                if (isSingleton && canSingle && instance != null) {
                    singletonMap.put(eachClass, instance);
                }
                // Classes that fail to load or construct are logged and left out, so the list can
                // be shorter than the number of registered groups.
                if (instance == null) {
                    Log.w("ServiceLoader", "load class failed, className:" + eachClass);
                    continue;
                }
                instanceList.add(instance);
            }
        }
        return instanceList;
    }

    @Deprecated
    public static synchronized <T> void asyncLoad(final Class<T> service, final String key, final Callback<T> callback, final Object... parameter) {
        // new Handler() binds to the calling thread's Looper, so the callback runs on that thread
        // while loading runs on the executor. The synchronized modifier locks the same class
        // monitor as init, but it is held only while the task is queued, not during the load.
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Thread lacks looper!");
        }
        final Handler handler = new Handler();
        runThread(new Runnable() {
            @Override
            public void run() {
                final List<T> objects = load(service, key, parameter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoad(objects);
                    }
                });
            }
        });
    }

    /**
     * Resets a cached singleton so the next load of that group creates a new instance; the old
     * instance is only dropped from the cache. A null or unknown group id finds no class and
     * returns without change.
     */
    public static void releaseSingleton(Class<?> serviceClazz, String groupId) {
        if (serviceClazz == null) {
            return ;
        }
        // Same lock as load on this interface, so a reset cannot interleave with a load that is
        // caching an instance.
        synchronized (serviceClazz) {
            Map<String, String> groupServicesMap = servicesMap.get(serviceClazz.getName());
            if (groupServicesMap == null || groupServicesMap.size() == 0) {
                return ;
            }
            String className = groupServicesMap.get(groupId);
            if (TextUtils.isEmpty(className)) {
                return ;
            }
            singletonMap.put(className, Void.class);
        }
    }

    /**
     * 创建一个实例，在构造函数参数为空的情况下性能更好
     *
     * @param classLoader 类加载器
     * @param className   类全名
     * @param parameter   构造函数参数
     */
    private static <T> T createInstance(ClassLoader classLoader, String className, Object... parameter) {
        T instance = null;
        // A null or empty argument array takes the Class.newInstance path, which needs an
        // accessible no-argument constructor; any failure there goes to the listener and null is
        // returned.
        int parameterCount = parameter == null ? 0 : parameter.length;
        if(parameterCount == 0){
            try {
                instance = (T) classLoader.loadClass(className).newInstance();
            } catch (Throwable throwable) {
                if (ServiceLoader.errorListener != null) {
                    ServiceLoader.errorListener.onError(new RuntimeException("appContext.getClassLoader().createInstance(" + className + ").createInstance() error", throwable));
                }
            }
        } else {
            Class[] instanceClazz;
            instanceClazz = new Class[parameterCount];
            for (int i = 0; i < parameterCount; ++i) {
                // Argument types come from the runtime classes of the values, so boxed numbers
                // show up as wrapper classes such as Integer, not int.
                instanceClazz[i] = parameter[i].getClass();
            }
            Throwable classCreateException = null;
            try {
                // Only public constructors are considered. One is used when its parameter count
                // matches and each declared type is assignable from the matching argument's class;
                // the innermost check reaches the last index only after every earlier index has
                // passed.
                Constructor<?>[] classes = classLoader.loadClass(className).getConstructors();
                for (Constructor<?> clazz : classes) {
                    Class[] tmpClasses = clazz.getParameterTypes();
                    if (instanceClazz.length == tmpClasses.length) {
                        for (int i = 0; i < instanceClazz.length; ++i) {
                            if (!tmpClasses[i].isAssignableFrom(instanceClazz[i])) {
                                break;
                            }
                            if (i == instanceClazz.length - 1) {
                                instance = (T) classLoader.loadClass(className).getConstructor(tmpClasses).newInstance(parameter);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                classCreateException = throwable;
            }
            // Second pass for primitive parameters: a constructor declared with int does not
            // accept Integer.class by isAssignableFrom, so wrapper classes are swapped for the
            // primitive class held in their static TYPE field.
            if (instance == null) {
                //自动转基本类型注册
                boolean hasAutoBox = false;
                for (int i = 0; i < parameterCount; ++i) {
                    Class clazz = instanceClazz[i];
                    try {
                        // For Integer, TYPE is int.class, while classes without a public static
                        // TYPE field throw here and keep their own class. For example, arguments
                        // (5, "x") become (int, String) and match a constructor (int, String);
                        // newInstance then unboxes 5.
                        Field f = clazz.getField("TYPE");
                        Class basicType = (Class) f.get(null);
                        if (basicType != null && basicType.isPrimitive()) {
                            instanceClazz[i] = basicType;
                            hasAutoBox = true;
                        }
                    } catch (Throwable throwable) {
                        //ignore
                    }
                }
                // Runs only when at least one argument was a wrapper, and errors in this pass are
                // not reported.
                if (hasAutoBox) {
                    try {
                        Constructor<?>[] classes = classLoader.loadClass(className).getConstructors();
                        for (Constructor<?> clazz : classes) {
                            Class[] tmpClasses = clazz.getParameterTypes();
                            if (instanceClazz.length == tmpClasses.length) {
                                for (int i = 0; i < instanceClazz.length; ++i) {
                                    if (!tmpClasses[i].isAssignableFrom(instanceClazz[i])) {
                                        break;
                                    }
                                    if (i == instanceClazz.length - 1) {
                                        instance = (T) classLoader.loadClass(className).getConstructor(tmpClasses).newInstance(parameter);
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        //ignore
                    }
                }
            }
            // Reported only when the first pass threw; if no constructor matched and nothing
            // threw, null is returned silently and load logs a warning.
            if (instance == null && ServiceLoader.errorListener != null && classCreateException != null) {
                ServiceLoader.errorListener.onError(new RuntimeException("appContext.getClassLoader().createInstance(" + className + ").createInstance() error", classCreateException));
            }
        }
        return instance;
    }

    /**
     * The executor is created on first use and reused for asyncInit and asyncLoad tasks; submit
     * keeps any exception from a task inside its Future, which is never read.
     */
    private static void runThread(Runnable runnable) {
        if (sExecutor == null) {
            sExecutor = ThreadPools.newExecutor("service_loader");
        }
        sExecutor.submit(runnable);
    }

    /**
     * Receives a RuntimeException wrapping the underlying cause of an init, load or construction
     * failure, called on whichever thread hit the error.
     */
    public static interface OnErrorListener {
        void onError(Throwable throwable);
    }

    /**
     * Called on the thread that called asyncLoad, with the list load produced, which can be empty
     * but is not null.
     */
    public static interface Callback<T> {
        void onLoad(List<T> list);
    }

    /*服务列表*/
    private static void getServicesMap() {
        // Builds the in-code registry: each block creates one group map, fills it with group id to
        // implementation class name, and puts it under the interface's full name. Adding an
        // implementation means adding a put to the matching block, or a new block for a new
        // interface; init never reads the asset while this table is non-empty. The constructor
        // arguments are initial capacities only.
        servicesMap = new HashMap<String, Map<String,String>>(13);
        /* ==========================================jshandlers========================================== BEGIN*/
        Map<String, String> com_dianping_titans_js_jshandler_BaseJsHandler_t = new HashMap<String, String>(18);
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.closePage", "com.meituan.android.mrn.module.jshandler.pageRouter.PageCloseJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.currentSNTPTimeInterval", "com.meituan.android.mrn.module.jshandler.SNTPTimeJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.getABStrategy", "com.meituan.android.mrn.module.jshandler.ABTestStrategyJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.getBundleInfo", "com.meituan.android.mrn.module.jshandler.MRNInfoJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.listContainers", "com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.mapi", "com.meituan.android.mrn.module.jshandler.MapiRequestJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.openPage", "com.meituan.android.mrn.module.jshandler.pageRouter.OpenUrlWithResultCustomHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.preLoadByPageURL", "com.meituan.android.mrn.module.jshandler.MRNDeepPreLoadJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.registerHorn", "com.meituan.android.mrn.module.jshandler.RegisterHornJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.request", "com.meituan.android.mrn.module.jshandler.RequestJSHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.switchPage", "com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler");
        com_dianping_titans_js_jshandler_BaseJsHandler_t.put("MRN.toast", "com.meituan.android.mrn.module.jshandler.MRNToastJsHandler");
        servicesMap.put("com.dianping.titans.js.jshandler.BaseJsHandler", com_dianping_titans_js_jshandler_BaseJsHandler_t);

        Map<String, String> com_meituan_android_mrn_IMRNPackageBuilder_t = new HashMap<String, String>(2);
        com_meituan_android_mrn_IMRNPackageBuilder_t.put("rn_rms_mrn-mstore", "com.sankuai.erp.mstore.mrn.bridge.MrnPackageBuilder");
        servicesMap.put("com.meituan.android.mrn.IMRNPackageBuilder", com_meituan_android_mrn_IMRNPackageBuilder_t);
        /* ==========================================jshandlers========================================== END*/
        //配置相关impl注册--------------------------------BEGIN
        Map<String, String> com_sankuai_meituan_android_knb_IConfigQuery_t = new HashMap<String, String>(2);
        com_sankuai_meituan_android_knb_IConfigQuery_t.put("pull_config","com.sankuai.titans.knbweb.delegate.PullConfigQueryManager");
        servicesMap.put("com.sankuai.meituan.android.knb.IConfigQuery", com_sankuai_meituan_android_knb_IConfigQuery_t);
        //监控上报相关impl注册
        Map<String, String> com_sankuai_meituan_skyeye_library_core_ISkyeyeMonitor_t = new HashMap<String, String>(2);
        com_sankuai_meituan_skyeye_library_core_ISkyeyeMonitor_t.put("skyeye","com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        servicesMap.put("com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", com_sankuai_meituan_skyeye_library_core_ISkyeyeMonitor_t);
        /*==========================================titans-jsbridges========================================== BEGIN*/
        Map<String, String> com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t = new HashMap<String, String>(41);
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("addTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.AddTitleBarElementJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("basic.webview.setHtmlTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetHtmlTitleJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("checkVersion", "com.sankuai.titans.jsbridges.base.knb.CheckVersionJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("closeWindow", "com.sankuai.titans.jsbridges.base.Interactions.CloseWindowJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("dismissLoadingView", "com.sankuai.titans.jsbridges.base.uiextensions.DismissLoadingViewJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("getAppInfo", "com.sankuai.titans.jsbridges.base.device.GetAppInfoJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("getPageState", "com.sankuai.titans.jsbridges.base.uiextensions.GetPageStateJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("getSafeArea", "com.sankuai.titans.jsbridges.base.device.GetSafeAreaJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("getWifiInfo", "com.sankuai.titans.jsbridges.base.device.GetWifiInfoJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("publish", "com.sankuai.titans.jsbridges.base.Interactions.PublishJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("ready", "com.sankuai.titans.jsbridges.base.Interactions.ReadyJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("removeTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.RemoveTitleBarElementJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("replaceTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.ReplaceTitleBarElementJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("resetTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.ResetTitleBarJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setBackgroundColor", "com.sankuai.titans.jsbridges.base.uiextensions.SetBackgroundColorJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setImageTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetImageTitleJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setLLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLLButtonJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setLRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLRButtonJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setNavigationBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setNavigationBarHidden", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarHiddenJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setRLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRLButtonJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setRRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRRButtonJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setSearchBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetSearchBarJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setStatusBarStyle", "com.sankuai.titans.jsbridges.base.uiextensions.SetStatusBarStyleJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("setTitleBarAction", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarActionJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("subscribe", "com.sankuai.titans.jsbridges.base.Interactions.SubscribeJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("unsubscribe", "com.sankuai.titans.jsbridges.base.Interactions.UnsubscribeJsHandler");
        com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t.put("vibrate", "com.sankuai.titans.jsbridges.base.device.VibrateJsHandler");
        servicesMap.put("com.sankuai.titans.protocol.jsbridge.AbsJsHandler", com_sankuai_titans_protocol_jsbridge_AbsJsHandler_t);
        /*==========================================titans-jsbridges========================================== END*/
        //JSBridgeManager相关impl注册
        Map<String, String> com_sankuai_titans_protocol_jsbridge_IJsBridgeManager_t = new HashMap<String, String>(2);
        com_sankuai_titans_protocol_jsbridge_IJsBridgeManager_t.put("titans_js_bridge_manager","com.sankuai.titans.adapter.base.JsBridgeManagerImpl");
        servicesMap.put("com.sankuai.titans.protocol.jsbridge.IJsBridgeManager", com_sankuai_titans_protocol_jsbridge_IJsBridgeManager_t);
        //KNBWEB-BRIDGE相关impl注册
        Map<String, String> com_sankuai_titans_protocol_jsbridge_IKnbWebBridgeDelegate_t = new HashMap<String, String>(2);
        com_sankuai_titans_protocol_jsbridge_IKnbWebBridgeDelegate_t.put("knb-web-bridge-delegate","com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        servicesMap.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", com_sankuai_titans_protocol_jsbridge_IKnbWebBridgeDelegate_t);
        //基础依赖 start
        //线程池相关impl注册
        Map<String, String> com_sankuai_titans_protocol_services_IThreadPoolService_t = new HashMap<String, String>(2);
        com_sankuai_titans_protocol_services_IThreadPoolService_t.put("TitansThreadPoolManager","com.sankuai.titans.adapter.base.ThreadPoolService");
        servicesMap.put("com.sankuai.titans.protocol.services.IThreadPoolService", com_sankuai_titans_protocol_services_IThreadPoolService_t);
        //Toast相关impl注册
        Map<String, String> com_sankuai_titans_protocol_services_IToastService_t = new HashMap<String, String>(2);
        com_sankuai_titans_protocol_services_IToastService_t.put("TitansToastService", "com.sankuai.titans.adapter.base.ToastService");
        servicesMap.put("com.sankuai.titans.protocol.services.IToastService", com_sankuai_titans_protocol_services_IToastService_t);
        //基础依赖 end
    }

    /*单例接口列表*/
    private static void getSingletonMap() {
        // Starting empty means load creates a new instance of each in-code class on every call,
        // until a class name gets a Void.class entry.
        singletonMap = new HashMap<String, Object>(1);
    }
}
