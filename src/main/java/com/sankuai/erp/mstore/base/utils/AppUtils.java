/*
 * Keeps a static Application reference, set by init or recovered by reflection, and registers a
 * single activity lifecycle callback. That callback records the last resumed activity and forwards
 * each event to the LifecycleListener objects added for that activity. A Handler bound to the main
 * looper carries work onto the UI thread. The process name is resolved once, cached, and decides
 * isMainProcess. The other methods read package info, resources, meta-data, the APK header and
 * signature digests through the Application. Call init first; until then, lookups depend on
 * finding the application by reflection.
 */
package com.sankuai.erp.mstore.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.sankuai.ng.common.log.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class AppUtils {

    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Only stored and returned by getTag and setTag; nothing else in this class reads it.
     */
    private static String tag = "";
    private static final String TAG = "AppUtils";
    /**
     * Cached after the first lookup that finds a name; while it is empty, every call to
     * getProcessName runs the lookups again.
     */
    private static String processName;
    /**
     * Starts as true and is changed only inside getProcessName, so isMainProcess reports true
     * until a name has been resolved.
     */
    private static boolean mainProcessFlag = true;

    /**
     * Created when the class loads and bound to the main looper, so anything posted through it
     * runs on the UI thread whichever thread posts it.
     */
    private static Handler mainHandler = createMainHandler();

    /**
     * Held weakly so the last resumed activity can still be collected after it is destroyed;
     * resumedActivityName keeps its name as a fallback.
     */
    private static WeakReference<Activity> resumedActivity;
    private static String resumedActivityName;
    /**
     * The outer map is keyed weakly by activity and each inner map weakly by listener; the stored
     * value is the activity class and is never read. A null field means the lifecycle callbacks
     * are not registered yet.
     */
    private static WeakHashMap<Activity, WeakHashMap<LifecycleListener, Object>> activityListeners;

    private AppUtils() {

    }

    /**
     * The app is assigned even when null, and in that case the reflective lookup is tried. The
     * double-checked lock makes sure only one callback is registered per process, with a non-null
     * activityListeners as the marker.
     */
    public static void init(Application app) {
        application = app;
        if (application == null) {
            getApplication();
        }

        if (activityListeners == null) {
            synchronized (AppUtils.class) {
                if (activityListeners == null) {
                    registerLifecycleCallbacks();
                }
            }
        }
    }

    /**
     * Every callback iterates over a copy from getListeners, so a listener may add or remove
     * listeners during dispatch without breaking the loop.
     */
    private static void registerLifecycleCallbacks() {
        activityListeners = new WeakHashMap<>();
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onCreated(savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onStarted();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates these two fields; pause does not clear them, so the "top"
                // activity is the one resumed most recently.
                resumedActivity = new WeakReference<Activity>(activity);
                resumedActivityName = activity.getLocalClassName();
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onPaused();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onStopped();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onSaveInstanceState(outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (LifecycleListener listener : getListeners(activity)) {
                    listener.onDestroyed();
                }
                // Dispatch runs first and the entry is removed afterwards, so listeners still get
                // onDestroyed and then are dropped along with the activity's map.
                removeListeners(activity);
            }
        });
    }

    /**
     * Returns a snapshot copy, or an empty set when the callbacks are not registered, when the
     * activity is null, or when no listeners were added for it.
     */
    private static Set<LifecycleListener> getListeners(Activity activity) {
        if (activityListeners == null || activity == null) {
            return Collections.emptySet();
        }

        WeakHashMap<LifecycleListener, Object> listeners = activityListeners.get(activity);
        if (listeners != null) {
            return new HashSet<>(listeners.keySet());
        }
        return Collections.emptySet();
    }

    /**
     * Does nothing until init has registered the callbacks. Adding the same listener twice keeps
     * one entry, because it is a map key. The listener is held only weakly, so the caller must
     * keep a strong reference or it may stop receiving events.
     */
    public static synchronized void addListener(Activity activity, LifecycleListener listener) {
        if (activityListeners == null || activity == null) {
            return;
        }

        // Registration already exists at this point, so this call only sets the application to the
        // activity's own.
        init(activity.getApplication());

        WeakHashMap<LifecycleListener, Object> listeners = activityListeners.get(activity);
        if (listeners == null) {
            listeners = new WeakHashMap<>();
            activityListeners.put(activity, listeners);
        }
        listeners.put(listener, activity.getClass());

    }


    private static synchronized void removeListeners(Activity activity) {
        if (activityListeners == null) {
            return;
        }
        activityListeners.remove(activity);
    }

    /**
     * 在init前获取,可能返回null
     */
    @NonNull
    public static Application getApplication() {
        if (application == null) {
            try {
                // RuntimeInit.mApplicationObject -> its outer ActivityThread -> mInitialApplication
                application = (Application) ReflectUtils.on((Object) ReflectUtils.on((Object) ReflectUtils.on("com.android.internal.os.RuntimeInit")
                        .getField("mApplicationObject")).outer())
                        .getField("mInitialApplication");
            } catch (Exception e) {
                // On failure the field stays null, so the next call tries the reflective lookup
                // again.
                Log2.error(TAG, e.getMessage(), e);
            }
        }
        return application;
    }

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the runnable at once when already on the main thread and otherwise queues it on
     * mainHandler; a null runnable is ignored.
     */
    public static void runOnUiThread(Runnable r) {
        if (r == null) {
            return;
        }

        if (isMainThread()) {
            r.run();
        } else {
            postToMainThread(r);
        }
    }

    public static void postToMainThread(Runnable r) {
        if (r == null) {
            return;
        }
        mainHandler.post(r);
    }

    /**
     * The delay is in milliseconds, measured from the time of posting; a null runnable is ignored.
     */
    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /**
     * Handler removes only the posts of r whose token matches; a null token removes every pending
     * post of r.
     */
    public static void removeCallbacksWithToken(Runnable r, Object token) {
        mainHandler.removeCallbacks(r, token);
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not being the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * getProcessName is called only for its side effect of setting mainProcessFlag; its return
     * value is not used here.
     */
    public static boolean isMainProcess() {
        if (TextUtils.isEmpty(processName)) {
            getProcessName();
        }
        return mainProcessFlag;
    }

    /**
     * For package "com.example" and process "push", this compares the current process name with
     * "com.example:push"; an empty argument means asking about the main process.
     */
    public static boolean isProcessNamed(String process) {
        if (TextUtils.isEmpty(process)) {
            return (isMainProcess());
        }
        return (getAppPackageName() + ":" + process).equals(getProcessName());
    }


    /**
     * The lookups run in order: first ActivityThread by reflection, then /proc cmdline, then
     * ActivityManager. Each one is used only when the previous one gave an empty result.
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 1st means.
        processName = getProcessNameByActivityThread();
        Log2.debug(TAG, "getProcessNameByActivityThread " + processName);

        if (TextUtils.isEmpty(processName)) {
            // 2nd means.
            processName = getProcessNameByPid(android.os.Process.myPid());
            // When every lookup fails, the package name is returned but not cached, and the
            // process is treated as the main one; the next call retries.
            if (TextUtils.isEmpty(processName)) {
                mainProcessFlag = true;
                return getAppPackageName();
            }
        }
        // For package "com.example", the name "com.example" sets the flag to true and
        // "com.example:push" sets it to false.
        mainProcessFlag = getAppPackageName().equals(processName);
        return processName;
    }

    /**
     * Reading the cmdline file avoids a system service call; the ActivityManager scan is used only
     * when that read gives nothing.
     */
    private static String getProcessNameByPid(int pid) {
        String processName = readProcessCmdline(pid);
        Log2.debug(TAG, "getProcessNameByCmdline " + processName);

        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromActivityManager(pid);
            Log2.debug(TAG, "getProcessNameByCommonApi " + processName);
        }
        return processName;
    }

    /**
     * Two reflective routes are tried, a static currentProcessName and then the current
     * ActivityThread's getProcessName. Throwable is caught so that any failure falls through; null
     * means both failed.
     */
    private static String getProcessNameByActivityThread() {
        try {
            return (String) ReflectUtils.on("android.app.ActivityThread").
                    call("currentProcessName").get();
        } catch (Throwable e) {
            Log2.error(TAG, e.getMessage(), e);
        }

        try {
            return (String) ReflectUtils.on("android.app.ActivityThread").
                    call("currentActivityThread").call("getProcessName").get();
        } catch (Throwable e) {
            Log2.error(TAG, e.getMessage(), e);
        }

        return null;
    }


    private static String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/proc/" + pid + "/cmdline")));
            // trim removes every leading and trailing character at or below U+0020, which covers
            // NUL padding as well as whitespace. An empty file makes readLine return null, and the
            // resulting exception leads to a null return.
            return reader.readLine().replace("\n", "").trim();
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    /**
     * Scans the running processes in a linear pass for a matching pid and returns null when none
     * matches.
     */
    private static String getProcessNameFromActivityManager(int pid) {
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = getRunningAppProcesses();
        if (!appProcessInfoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    @NonNull
    private static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        // Never returns null: an empty list stands in for a missing service or a missing process
        // list.
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return new ArrayList<>();
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return new ArrayList<>();
        }
        return processInfoList;
    }

    /**
     * Only the first process whose name equals the package name is checked, so the importance of
     * secondary processes is ignored; the result is false when none matches.
     */
    public static boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
            if (info.processName.equals(getAppPackageName())) {
                return (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            }
        }
        return false;
    }

    /**
     * app versionCode
     */
    public static int getAppVersionCode() {
        return getVersionCode(getAppPackageName());
    }

    /**
     * app versionName
     */
    public static String getAppVersionName() {
        return getVersionName(getAppPackageName());
    }

    /**
     * 获取指定包的versionCode
     */
    public static int getVersionCode(String packageName) {
        // Any exception, including an unknown package, yields 0.
        try {
            return getApplication().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取指定包的versionName
     */
    public static String getVersionName(String packageName) {
        try {
            return getApplication().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns an empty string when no application can be found, even by reflection.
     */
    public static String getAppPackageName() {
        if (getApplication() != null) {
            return getApplication().getPackageName();
        }
        return "";
    }

    public static String getPackageName() {
        return getAppPackageName();
    }

    public static Application getApplicationContext() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    /**
     * Reads the debuggable bit from the application's flags; the result is false when there is no
     * application.
     */
    public static boolean isDebug() {
        Application app = getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The page (activity) last resumed.
     */
    public static String getCurrentPageName() {
        return getTopActivityName();
    }

    /**
     * Reads the activity map of ActivityThread by reflection and takes each record's "activity"
     * field. On any failure it returns whatever was collected so far, which may be empty.
     */
    public static Set<Activity> getActivities() {
        HashSet<Activity> list = new HashSet<>();
        try {
            Map<Object, Object> activities = (Map) ReflectUtils.on((Object) ReflectUtils.on((Object) ReflectUtils.on("com.android.internal.os.RuntimeInit")
                    .getField("mApplicationObject")).outer())
                    .getField("mActivities");
            Collection<Object> values = activities.values();
            if (values.size() == 0) {
                return list;
            }
            for (Object o : values) {
                Activity activity = (Activity) ReflectUtils.on(o).getField("activity");
                list.add(activity);
            }
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
        }
        return list;
    }

    /**
     * A failed reflective isResumed call counts as not resumed; the result is null when no
     * activity reports being resumed.
     */
    private static Activity findResumedActivity() {
        Set<Activity> activities = getActivities();
        for (Activity activity : activities) {
            boolean isResumed = false;
            try {
                isResumed = (Boolean) ReflectUtils.on(activity).call("isResumed").get();
            } catch (Exception e) {
                Log2.error(TAG, e.getMessage(), e);
            }
            if (isResumed) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 反射查找当前处于resumed的Activity
     */
    public static Activity getTopActivity() {
        // The weak reference set by the lifecycle callback is preferred; the reflective scan is
        // used when that reference is unset, for example before init, or has been collected.
        if (resumedActivity != null) {
            Activity activity = resumedActivity.get();
            if (activity != null) {
                return activity;
            }
        }
        return findResumedActivity();
    }

    public static String getTopActivityName() {
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            return topActivity.getLocalClassName();
        }
        // The last recorded name is still returned after its activity is gone; the result is null
        // if no activity has been resumed since init.
        return resumedActivityName;
    }

    /**
     * 获取当前的上下文.
     *
     * @return 当前的上下文
     */
    public static Context getTopContext() {
        // The top activity is used when one is found, and the application otherwise, so the result
        // is null only if both are missing.
        Activity top = getTopActivity();
        if (top == null) {
            return getApplication();
        }
        return top;
    }

    /**
     * Finishes every activity that ActivityThread knows of, not only the ones the lifecycle
     * callback has seen.
     */
    public static void finishAllActivities() {
        for (Activity activity : getActivities()) {
            activity.finish();
        }
    }

    /**
     * Both runnables go onto the main queue, so finishing runs first and the halt follows 500 ms
     * later. Runtime.halt stops the VM at once without running shutdown hooks.
     */
    public static void exitApp() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                finishAllActivities();
            }
        });
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().halt(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);

    }

    public static String getString(int id, Object... args) {
        // The args are formatted into the string resource by Context.getString.
        return getApplication().getString(id, args);
    }


    public static int getColor(int color) {
        return ContextCompat.getColor(getApplication(), color);
    }

    public static ColorStateList getColorStateList(int id) {
        return ContextCompat.getColorStateList(getApplication(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getApplication(), id);
    }

    public static Resources getResources() {
        return getApplication().getResources();
    }

    /**
     * @param name The name of the desired service.
     * @return service
     */
    public static <T> T getSystemService(String name) {
        // Unchecked cast: choosing the wrong T throws ClassCastException where the result is
        // assigned.
        return (T) getApplication().getSystemService(name);
    }

    public static CharSequence getAppName() {
        return getAppName(getAppPackageName());
    }

    /**
     * 获取指定包的app name
     */
    public static CharSequence getAppName(String packageName) {
        // Returns null when the package name is empty or the package is not installed.
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo == null) {
            return null;
        }
        return getApplication().getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
    }


    public static Drawable getAppIcon() {
        return getAppIcon(getAppPackageName());
    }

    /**
     * 获取指定包的app icon
     */
    public static Drawable getAppIcon(String packageName) {
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo == null) {
            return null;
        }
        return getApplication().getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
    }

    /**
     * A missing package is logged at debug level and gives null rather than an exception.
     */
    private static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            return getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log2.debug(TAG, e.getMessage(), e);
            return null;
        }
    }


    /**
     * 清空app数据
     *
     * @param context 上下文
     */
    public static void clearAppData(Context context) {
        try {
            // Runs "pm clear" for the context's package as a shell command; any failure is only
            // printed.
            Runtime.getRuntime().exec("pm clear " + context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get meta data.
     *
     * @return MetaData for key.
     */
    public static <T> T getMetaData(String key) {
        // Reads the own package's manifest meta-data. The cast is unchecked, and the result is
        // null when the key or the metadata bundle is absent or the package lookup fails.
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return (T) applicationInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log2.debug(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Compares the first four header values with the sequence in the comment and returns false at
     * the first mismatch. It returns true when all four match, when the header cannot be read, or
     * when any exception occurs.
     */
    public static boolean isZipApk() {
        try {
            ApplicationInfo applicationInfo = getApplication().getApplicationInfo();
            String resDir = applicationInfo.sourceDir;

            int[] ints = IoUtils.readFileHeader(new File(resDir));
            if (ints == null) return true;
            // 80 75 3 4
            if (ints[0] != 80) return false;
            if (ints[1] != 75) return false;
            if (ints[2] != 3) return false;
            if (ints[3] != 4) return false;
        } catch (Exception e) {
            Log2.error(e);
        }
        return true;
    }

    public static String getApkHeaderHex() {
        try {
            ApplicationInfo applicationInfo = getApplication().getApplicationInfo();
            String resDir = applicationInfo.sourceDir;

            int[] ints = IoUtils.readFileHeader(new File(resDir));
            if (ints == null) return "";

            StringBuilder s = new StringBuilder();
            for (int i : ints) {
                // Integer.toHexString adds no padding, so the values 10 and 255 give "aff".
                s.append(Integer.toHexString(i));
            }

            return s.toString();
        } catch (Exception e) {
            Log2.error(e);
            return "";
        }
    }

    /**
     * Return the signatures of package.
     */
    public static Signature[] getSignatures() {
        return getSignatures(getAppPackageName());
    }

    /**
     * Return the signatures of package.
     *
     * @param packageName The name of the package.
     */
    public static Signature[] getSignatures(final String packageName) {
        // PackageManager returns signing signatures only when GET_SIGNATURES is passed; the result
        // is null when the package is missing or the info is null.
        if (StringUtils.isWhitespaceOnly(packageName)) return null;
        try {
            PackageManager pm = getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return pi == null ? null : pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Return the signature of app with SHA1.
     */
    public static String getSha1() {
        return getSha1(getApplication().getPackageName());
    }

    /**
     * Return the signature of app with SHA1.
     *
     * @param packageName The name of the package.
     */
    public static String getSha1(final String packageName) {
        return getSignatureHash(packageName, "SHA1");
    }

    /**
     * Return the signature of app with SHA256.
     */
    public static String getSha256() {
        return getSha256(getApplication().getPackageName());
    }

    /**
     * Return the signature of app with SHA256.
     *
     * @param packageName The name of the package.
     */
    public static String getSha256(final String packageName) {
        return getSignatureHash(packageName, "SHA256");
    }

    /**
     * Return the signature of app with MD5.
     */
    public static String getMd5() {
        return getMd5(getApplication().getPackageName());
    }

    /**
     * Return the signature of app with MD5.
     *
     * @param packageName The name of the package.
     */
    public static String getMd5(final String packageName) {
        return getSignatureHash(packageName, "MD5");
    }

    /**
     * Only the first signature is hashed. The result is uppercase hex with a colon before every
     * byte pair except the first: "AB12CD" becomes "AB:12:CD", since each pair preceded by two hex
     * characters gets a colon. It is empty when there are no signatures or the digest fails.
     */
    private static String getSignatureHash(final String packageName, final String algorithm) {
        if (StringUtils.isWhitespaceOnly(packageName)) return "";
        Signature[] signatures = getSignatures(packageName);
        if (signatures != null && signatures.length > 0) {
            byte[] digestBytes = digest(signatures[0].toByteArray(), algorithm);
            return toHexString(digestBytes).replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0");
        }
        return "";
    }

    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Each byte gives two characters. The shift sign-extends, so the mask keeps only the high
     * nibble: byte -1 maps to 'F' and then 'F'.
     */
    private static String toHexString(final byte bytes[]) {
        if (bytes == null) return "";
        int len = bytes.length;
        if (len <= 0) return "";
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            ret[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * Returns null for empty data or for an algorithm name that MessageDigest does not recognise.
     */
    private static byte[] digest(final byte[] data, final String algorithm) {
        if (data == null || data.length <= 0) return null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        AppUtils.tag = tag;
    }


    /**
     * Uses the given context's PackageManager; any installed package name gives true.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return (info != null);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Base class whose methods do nothing; subclasses override only the events they need. Each
     * method receives the matching callback for the single activity it was added to with
     * addListener.
     */
    public static class LifecycleListener {
        public void onCreated(Bundle savedInstanceState) {

        }

        public void onStarted() {

        }

        public void onResumed() {

        }

        public void onPaused() {

        }

        public void onStopped() {

        }

        public void onSaveInstanceState(Bundle outState) {

        }

        public void onDestroyed() {

        }
    }
}
