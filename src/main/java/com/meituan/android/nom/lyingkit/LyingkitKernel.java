/*
 * Routes calls named by a three-part alias to service methods found by reflection through kernel
 * classes, one per component. init must run first: it stores the application context, sets up
 * config and tracking, and loads the "share" kernel. invoke checks the zone and alias and a remote
 * switch, asks the kernel for the real class and method names, then builds and caches the instance
 * and Method. It calls the method with a trace body placed before the caller's arguments. Each
 * failure along the way is reported through Sniffer and yields null, and after a call the timing
 * and result are reported on a background executor.
 */
package com.meituan.android.nom.lyingkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.android.nom.base.BaseKernel;
import com.meituan.android.nom.lyingkit.sniffer.Sniffer;
import com.meituan.android.nom.lyingkit.sniffer.SnifferEvent;
import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log.Builder;
import com.sankuai.android.jarvis.ThreadPools;
import com.sankuai.meituan.android.ui.widget.ActivityToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * alias 由三段以 "_" 分隔的名称组成
 */
public class LyingkitKernel {

    private static final String TAG = "LyingkitKernelImpl";
    private static final boolean DEBUG = false;

    /**
     * babel 上报内容的日志 tag
     */
    private static final String BABEL_TAG = "lyingkit-babel-tag";
    /**
     * Holds one kernel per component name, filled lazily by loadKernel; a failed load is not
     * stored, so it is tried again on the next call.
     */
    private static Map<String, BaseKernel> serviceCache = new HashMap<String, BaseKernel>();
    private static Map<String, Method> methodCache = new HashMap<>();
    private static Map<String, Object> instanceCache = new HashMap<>();
    /**
     * Five worker threads run the report tasks submitted at the end of invoke, off the caller's
     * thread.
     */
    private static final ExecutorService executor = ThreadPools.newFixedExecutor("lyingkit-executor", 5);
    public static Context appContext;
    static Application application;

    /**
     * Returns at once after a successful init. The application context is cast to Application, so
     * the cast throws if that context is not an Application.
     */
    public static synchronized void init(@NonNull Context context) {
        if (appContext != null && application != null) {
            return;
        }
        // This check comes after the early return, so a null context passed after a successful
        // init is ignored silently.
        if (context == null) {
            throw new RuntimeException("调用Lyingkit初始化方法失败");
        }
        appContext = context.getApplicationContext();
        application = (Application) appContext;
        LyingkitConfig.init(appContext);
        LyingkitTracker.init(application);
        loadKernel("share");
    }

    /**
     * 通过别名反射调用对应的服务方法
     *
     * @param alias 别名
     * @param args  参数
     * @return 调用结果，失败时为 null
     */
    @Nullable
    public static Object invoke(LyingkitZone zone, String alias, Object... args) {

        Object result = null;

        // Microseconds from nanoTime; later it becomes the trace's overall start, and only
        // differences between these stamps carry meaning.
        long sniffer_start_time = System.nanoTime() / 1000;

        placeholder();

        // A null zone throws in debuggable builds and returns null otherwise; a zone with an empty
        // component returns null in every build.
        if (!isZoneValid(zone)) {
            return null;
        }
        assert zone != null;

        // Example: "a_b_c" splits to {a, b, c} and passes; "a_b", "a_b_c_d" and "a_b_" all fail,
        // since split drops trailing empty parts.
        Pair<String[], Boolean> aliasResult = parseAlias(alias, zone);

        if (!aliasResult.second) {
            if (DebugUtils.isDebuggable(appContext)) {
                throw new RuntimeException("传入的alias参数不符合规范，请进行检查：" + alias);
            } else {
                return null;
            }
        }

        // More than 10 arguments is reported, and the call then goes on.
        checkParamCount(args);

        placeholder();

        // When the zone carries a parent trace, the switch key gets that trace's prefix: prefix p
        // and alias a_b_c give "p.a_b_c".
        String aliasTag = alias;
        LyingkitTraceBody traceBody = zone.getTraceBody();
        if (null != traceBody) {
            aliasTag = traceBody.getPrefix() + "." + alias;
        }

        Pair<Boolean, String> horn = LyingkitConfig.checkHornSwitch(zone.getComponent(), zone.getSubKey(), aliasTag);
        // With the switch off the call returns null. A non-empty message is shown as a toast on
        // the top activity if it is not finishing, and any toast error is swallowed.
        if (!horn.first) {
            if (!TextUtils.isEmpty(horn.second)) {
                final Activity activity = LyingkitTracker.getTopActivity();
                if (null != activity) {
                    try {
                        if (!activity.isFinishing()) {
                            new ActivityToast(activity, horn.second, -1).show();
                        }
                    } catch (Throwable e) {
                    }
                }
            }

            Logan.w("<LyingKit><Component:" + zone.getComponent() + "><BelongBiz:" + zone.getBizName() + "><log:Horn swich is off，key is {" + aliasTag + "}，value is {false}>", 3);
            return null;
        }

        placeholder();

        BaseKernel kernel = null;
        Object service = null;
        Method method = null;
        Class serviceClass = null;

        String appName = zone.getComponent();
        // The first segment names the class and the second the function; the third is used only
        // inside the full alias.
        String className = aliasResult.first[0];
        String funcName = aliasResult.first[1];

        final String clazAndMethodFlag = className + "_" + funcName;
        final String instanceKey = appName + "." + clazAndMethodFlag;
        final String methodKey = appName + "." + alias;
        // Methods are cached per component and full alias, and instances per component and class
        // and function segment. So within one component "a_b_c" and "a_b_d" share one service instance.
        method = methodCache.get(methodKey);
        service = instanceCache.get(instanceKey);

        placeholder();


        String serviceClassName = "";
        // A cached instance gives the class name directly; otherwise the kernel maps the
        // "class_func" key to the real service class.
        if (null != service) {
            serviceClass = service.getClass();
            serviceClassName = serviceClass.getName();

            placeholder();

        } else {
            kernel = loadKernel(appName);

            placeholder();

            if (null != kernel) {
                serviceClass = kernel.getRealServiceClass(clazAndMethodFlag);
            }

            placeholder();

            serviceClassName = (null != serviceClass) ? serviceClass.getName() : "";

            placeholder();
        }

        placeholder();

        String serviceMethodName = "";
        // The method name comes from a cached Method, or else from the kernel's mapping of the
        // full alias.
        if (null != method) {
            serviceMethodName = method.getName();
        } else {
            if (null == kernel) {
                kernel = loadKernel(appName);
            }
            if (null != kernel) {
                serviceMethodName = kernel.getRealApiName(alias);
            }
        }

        // The event holds whatever names were resolved so far, possibly empty strings, and is
        // shared by every failure report below.
        final SnifferEvent event = new SnifferEvent(serviceClassName, serviceMethodName, zone, alias);

        placeholder();

        // 创建Service实例
        synchronized (instanceCache) {
            // The instance is read again under the lock so that concurrent first calls build just
            // one per key. The class needs a no-argument constructor, which is made accessible
            // even when it is private.
            service = instanceCache.get(instanceKey);
            if (null == service) {
                if (null != serviceClass) {
                    try {
                        Constructor constructor = serviceClass.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        service = constructor.newInstance();
                        instanceCache.put(instanceKey, service);
                    } catch (IllegalAccessException e) {
                        Sniffer.report("class_name_error", "service的类名错误", event);
                    } catch (InstantiationException e) {
                        Sniffer.report("class_name_error", "service的类名错误", event);
                    } catch (NoSuchMethodException e) {
                        Sniffer.report("class_name_error", "service的类名错误", event);
                    } catch (InvocationTargetException e) {
                        Sniffer.report("class_name_error", "service的类名错误", event);
                    }
                } else {
                    Sniffer.report("class_name_null", "service的类名为空", event);
                }
            }
        }

        // This is reached when the class was null or construction failed; the method lookup below
        // is then skipped.
        if (null == service) {
            Sniffer.report("method_loader_null", "方法的加载器为空", event);
        }

        placeholder();

        synchronized (methodCache) {
            // The same read under a lock is done for the Method. The kernel supplies the parameter
            // types for the alias, and getDeclaredMethod needs an exact match among methods
            // declared on the service class itself, not inherited ones.
            method = methodCache.get(methodKey);
            if (method == null && null != service) {
                if (!TextUtils.isEmpty(serviceMethodName)) {
                    try {
                        if (null == kernel) {
                            kernel = loadKernel(appName);
                        }

                        if (null != kernel) {
                            Class[] paramTypes = kernel.getApiParams(alias);
                            method = service.getClass().getDeclaredMethod(serviceMethodName, paramTypes);
                            method.setAccessible(true);
                            methodCache.put(methodKey, method);
                        }
                    } catch (NoSuchMethodException e) {
                        Sniffer.report("method_name_error", "方法名错误", event);
                    }
                } else {
                    Sniffer.report("method_name_null", "方法名为空", event);
                }
            }
        }

        // This is reported whenever no Method exists, even when an earlier step has already
        // reported its own cause.
        if (method == null) {
            Sniffer.report("alias_mapping_error", "别名与真实名称映射错误", event);
        }

        placeholder();

        if (method != null && null != service) {

            LyingkitTraceBody traceBodyKylin = new LyingkitTraceBody(zone, zone.getTraceBody(), alias).withServiceName(funcName).withMethodName(serviceMethodName).withArgs(args);

            // 第一个参数固定为调用链信息，其后依次为调用方传入的参数
            Object[] allParams = new Object[1 + (null != args ? args.length : 0)];
            allParams[0] = traceBodyKylin;
            if (null != args) {
                // Example: args {x, y} give {trace, x, y}; null args give a one-element array that
                // holds just the trace.
                System.arraycopy(args, 0, allParams, 1, allParams.length - 1);
            }


            placeholder();

            long invoke_start_time = System.nanoTime() / 1000;

            try {
                result = method.invoke(service, allParams);
                // Success is tracked only when invoke returns normally; after either exception the
                // code still goes on to fill the trace and report it, with a null result.
                Sniffer.track("service_invocation_success", "服务调用成功");
            } catch (IllegalAccessException e) {
                // 调用失败时忽略，结果保持为 null
            } catch (InvocationTargetException e) {
                // 服务方法内部抛出的异常同样被忽略
            }

            long invoke_end_time = System.nanoTime() / 1000;

            traceBodyKylin.withResult(result).withStart(sniffer_start_time).withInvokeStart(invoke_start_time).withInvokeEnd(invoke_end_time);

            final String primaryKey = appName;
            final Object mResult = result;
            final String methodNameR = serviceMethodName;
            final LyingkitTraceBody trace = traceBodyKylin;

            // Runs on the executor and reports only when the component's switch is on or the app
            // is debuggable. The Babel map comes from trace.toMap(1), and debuggable builds also
            // print it to logcat.
            Runnable reportTask = new Runnable() {
                @Override
                public void run() {

                    if (LyingkitConfig.isSwitchOn(primaryKey, zone.getSubKey()) || DebugUtils.isDebuggable
                            (appContext)) {
                        Map<String, Object> babelMap = trace.toMap(1);
                        Babel.log(new Builder(trace.getLog()).tag("lyingkit").optional(babelMap).build());
                        String babelLog = "babel上报内容：" + babelMap;

                        if (DebugUtils.isDebuggable(appContext)) {
                            Log.i(BABEL_TAG, babelLog);
                        }

                        Logan.w("<LyingKit><Component:" + zone.getComponent() + "><BelongBiz:" + zone.getBizName() + "><class" + "-fun:" + methodNameR + "><params:" + trace.getParams() + "><result:" + mResult + "><log:" + trace.getLog() + ">", 3);
                    }
                }
            };

            // Submitted without waiting, so invoke returns before the report is sent.
            executor.submit(reportTask);
        }

        return result;
    }

    private static long placeholder() {
        return -1L;
    }

    private static boolean isZoneValid(LyingkitZone zone) {
        if (null == zone) {
            Sniffer.report("zone_object_null", "调用区域的类对象为空", new SnifferEvent("", "", null, ""));
            if (DebugUtils.isDebuggable(appContext)) {
                throw new RuntimeException("zone传入不规范：zone为空");
            } else {
                return false;
            }
        } else if (TextUtils.isEmpty(zone.getComponent())) {
            // Unlike a null zone, this case never throws, even in debuggable builds.
            Sniffer.report("zone_business_null", "调用区域的类对象中的customKylinFlag字段为空", new SnifferEvent("", "", zone, ""));
            return false;
        }
        return true;
    }

    /**
     * Returns the three parts with true, or null with false; only an empty alias is reported here,
     * and a wrong segment count is left to the caller.
     */
    private static Pair<String[], Boolean> parseAlias(String alias, @NonNull LyingkitZone zone) {
        String[] result = null;
        if (TextUtils.isEmpty(alias)) {
            Sniffer.report("alias_info_null", "别名信息为空", new SnifferEvent("", "", zone, ""));
            return new Pair<String[], Boolean>(result, false);
        }
        String tmpNames[] = alias.split("_");
        if (null != tmpNames && tmpNames.length == 3) {
            return new Pair<String[], Boolean>(tmpNames, true);
        } else {
            return new Pair<String[], Boolean>(result, false);
        }
    }

    /**
     * Returns false and reports when more than 10 values are passed; null or up to 10 values give
     * true.
     */
    private static boolean checkParamCount(Object[] paramValues) {
        boolean isRes = true;
        if (paramValues != null && paramValues.length > 10) {
            Sniffer.report("funcs_params_greaterthan10", "api方法的参数个数大于10");
            isRes = false;
        }
        return isRes;
    }

    /**
     * The kernel class is LyingkitKernel_ plus the component name, in the parent of this package:
     * component x gives LyingkitKernel_x. It is built with Class.newInstance, so it needs an
     * accessible no-argument constructor.
     */
    private static BaseKernel loadKernel(String appName) {
        synchronized (appName) {
            BaseKernel kernel = serviceCache.get(appName);
            if (kernel == null) {
                try {
                    placeholder();
                    Class<?> clazz = Class.forName("com.meituan.android.nom" + "." + "LyingkitKernel" + "_" + appName);
                    placeholder();

                    // A missing class or a failed construction is swallowed and leaves the kernel
                    // null, so callers must handle null.
                    kernel = (BaseKernel) clazz.newInstance();
                } catch (ClassNotFoundException e) {
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                }

                placeholder();

                // 放入缓存中
                if (null != kernel) {
                    serviceCache.put(appName, kernel);
                }
            }
            return kernel;
        }
    }

}
