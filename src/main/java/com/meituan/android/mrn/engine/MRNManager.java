/*
 * Static entry points for the engine: warming up bundles, preloading a bundle alone or with a
 * page, cleaning up local bundles, and querying local bundle versions. Each warm-up and preload
 * call first initializes MRNInitializer and then queues its work with
 * executeWhenBusinessInitialized, so the work runs only once business initialization is done. The
 * update backend is chosen on every call by MRNBundle.useLegacyUpdate: the Dio managers when it is
 * false, the legacy managers when it is true. cleanUpBundles shares BundleRegistry and
 * BundleTaskQueue state with the load path, and it postpones unloading any bundle that is still in
 * use.
 */
package com.meituan.android.mrn.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.q;
import com.meituan.android.mrn.dioupdate.BundleManager;
import com.meituan.android.mrn.dioupdate.DioUpdateManager;
import com.meituan.android.mrn.dioupdate.ResponseBundle;
import com.meituan.android.mrn.update.BundleConfigManager;
import com.meituan.android.mrn.update.MRNUpdateManagerLegacy;
import com.meituan.android.mrn.utils.MRNLogUtils;
import com.meituan.android.mrn.utils.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notes: 这是MRN核心类, 提供基础功能支持
 */
public class MRNManager {

    /**
     * A private constructor, since every member is static.
     */
    private MRNManager() {

    }

    /**
     * 预加载多个业务包
     *
     * @param context   context
     * @param bundleNames  业务包列表信息
     */
    public static void warmUpByTags(final Context context, final String... bundleNames) {
        // Invalid input returns before initialization, so nothing is queued and no log entry is
        // written.
        if (context == null || bundleNames == null || bundleNames.length == 0) {
            return;
        }
        MRNLogUtils.log("[MRNManger@warmUpByTag]");

        MRNInitializer.init(context);

        MRNBundleManager.createInstance(context).executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                if (!MRNBundle.useLegacyUpdate()) {
                    // The varargs array is copied into a new ArrayList because Arrays.asList
                    // returns a fixed-size list.
                    DioUpdateManager.getInstance().warmUp(new ArrayList<String>(Arrays.asList(bundleNames)));
                } else {
                    MRNUpdateManagerLegacy.getInstance().warmUp(new ArrayList<String>(Arrays.asList(bundleNames)));
                }
            }
        });
    }

    /**
     * 强制预加载多个业务包
     *
     * @param context   context
     * @param bundleNames  业务包列表信息
     */
    public static void forceWarmUpByTags(final Context context, final String... bundleNames) {
        // Same checks and flow as warmUpByTags; only the manager method called differs.
        if (null == context || bundleNames == null || bundleNames.length == 0) {
            return;
        }
        MRNLogUtils.log("[MRNManger@warmUpByTag] 2");

        MRNInitializer.init(context);

        MRNBundleManager.createInstance(context).executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                if (!MRNBundle.useLegacyUpdate()) {
                    DioUpdateManager.getInstance().forceWarmUp(new ArrayList<String>(Arrays.asList(bundleNames)));
                } else {
                    MRNUpdateManagerLegacy.getInstance().forceWarmUp(new ArrayList<String>(Arrays.asList(bundleNames)));
                }
            }
        });
    }

    /**
     * 预加载JSBundle
     *
     * @param context          context
     * @param jsBundleFileName jsbundle名字
     */
    public static void preLoadJsBundle(final Context context, final String jsBundleFileName) {
        // Every shorter overload fills the missing packages or callback with null and delegates to
        // the four-argument form.
        preLoadJsBundle(context, jsBundleFileName, null, null);
    }

    public static void preLoadJsBundle(final Context context, final String jsBundleFileName, final PreloadManager.Callback callback) {
        preLoadJsBundle(context, jsBundleFileName, null, callback);
    }

    /**
     * 预加载JSBundle
     *
     * @param context          context
     * @param jsBundleFileName jsbundle名字
     * @param externalPackages 需要额外注入的package列表
     */
    public static void preLoadJsBundle(final Context context, final String jsBundleFileName, final List<q> externalPackages) {
        preLoadJsBundle(context, jsBundleFileName, externalPackages, null);
    }

    public static void preLoadJsBundle(final Context context, final String jsBundleFileName, final List<q> externalPackages,
                                       final PreloadManager.Callback callback) {
        // Only the context is checked here, so a null or empty jsBundleFileName is passed on to
        // PreloadManager.
        if (context == null) {
            return;
        }

        MRNLogUtils.log("[MRNManger@preLoadJsBundle]", jsBundleFileName);

        MRNInitializer.init(context);

        MRNBundleManager.createInstance(context).executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                // The application context is passed instead of the caller's context, and the null
                // page name and props ask PreloadManager for a bundle-only preload.
                PreloadManager.preload(context.getApplicationContext(), jsBundleFileName, externalPackages, null, null,
                        callback );
            }
        });
    }

    /**
     * 预加载JSBundle及指定页面
     */
    public static void preLoadJsBundleDeep(final Context context, final String jsBundleFileName,
                                           final Activity activity, final String pageName,
                                           final Bundle forceNativeProps) {
        preLoadJsBundleDeep(context, jsBundleFileName, null, activity, pageName, forceNativeProps);
    }

    /**
     * 预加载JSBundle及指定页面
     */
    public static void preLoadJsBundleDeep(final Context context, final String jsBundleFileName,
                                           final List<q> externalPackages,
                                           final Activity activity, final String pageName,
                                           final Bundle forceNativeProps) {
        preLoadJsBundleDeep(context, jsBundleFileName, externalPackages, activity, pageName, forceNativeProps, null);
    }

    /**
     * 预加载JSBundle及指定页面
     */
    public static void preLoadJsBundleDeep(final Context context, final String jsBundleFileName,
                                           final List<q> externalPackages,
                                           final Activity activity, final String pageName,
                                           Bundle forceNativeProps,
                                           final PreloadManager.Callback callback) {
        // Unlike the bundle-only preload, a deep preload needs a page name; without one nothing is
        // initialized or queued.
        if (null == context || TextUtils.isEmpty(pageName)) {
            return;
        }

        MRNLogUtils.log("[MRNManger@preLoadJsBundleDeep]", jsBundleFileName);

        // Null props are replaced with an empty Bundle, so PreloadManager always receives non-null
        // props from this path.
        if (null == forceNativeProps) {
            forceNativeProps = new Bundle();
        }

        MRNInitializer.init(context);

        // A final copy is needed because the parameter was reassigned above, and the anonymous
        // Runnable can only capture effectively final variables.
        final Bundle finalForceNativeProps = forceNativeProps;
        MRNBundleManager.createInstance(context).executeWhenBusinessInitialized(new Runnable() {
            @Override
            public void run() {
                PreloadManager.preload(context.getApplicationContext(), jsBundleFileName, externalPackages, pageName,
                        finalForceNativeProps, callback);
            }
        });
    }

    /**
     * 判断JSBundle是否被预加载
     *
     * @param jsBundleFileName jsbundle名字
     * @return 预加载了就返回true, 否则返回false
     */
    public static boolean isPreloaded(String jsBundleFileName) {
        return PreloadManager.isPreloaded(jsBundleFileName);
    }

    /**
     * 将本地bundle清理掉（rn_mrn_base除外）
     */
    public static void cleanUpBundles() {
        BundleRegistry registry = BundleRegistry.getInstance();

        List<MRNBundle> bundles = new ArrayList<>();
        // The check matches the name as a substring, so any bundle whose name contains rn_mrn_base
        // anywhere is kept as well.
        for (MRNBundle b : BundleRegistry.getInstance().getBundles()) {
            if (!b.name.contains("rn_mrn_base")) {
                bundles.add(b);
            }
        }

        Queue<BundleLoadTask> taskQueue = BundleTaskQueue.getInstance().getTasks();
        if (taskQueue != null && taskQueue.size() > 0) {
            for (final BundleLoadTask task : taskQueue) {
                if (task == null) {
                    continue;
                }
                // A task with status USED keeps its bundle out of the immediate unload list, and a
                // release listener defers its cleanup.
                if (task.status == BundleStatus.USED) {// 如果这个bundle正在使用
                    if (task.bundle != null) {
                        bundles.remove(task.bundle);// 则保留,不来清理掉
                    }

                    // 找个合适的时间清理掉
                    task.setOnReleaseListener(new BundleLoadTask.OnReleaseListener() {
                        @Override
                        public void onRelease() {
                            // Once the bundle is released, the task is cancelled and its bundle is
                            // unloaded and removed from the registry, which repeats the per-bundle
                            // steps of the loop below.
                            task.cancel();
                            if (task.bundle != null) {
                                unloadBundle(task.bundle);
                                BundleRegistry.getInstance().removeBundle(task.bundle);
                            }
                        }
                    });
                } else {
                    // 其余的取消掉
                    task.cancel();
                }
            }
        }

        // Every remaining bundle is unloaded before the registry entries are removed.
        for (MRNBundle bundle : bundles) {

            unloadBundle(bundle);

        }

        registry.removeBundles(bundles);
        // The registry is marked as not initialized, and the active update manager is reset, so
        // later calls start again from a fresh state.
        registry.setInitialized(false);

        if (!MRNBundle.useLegacyUpdate()) {
            DioUpdateManager.getInstance().reset();
        } else {
            MRNUpdateManagerLegacy.getInstance().reset();
        }
    }

    /**
     * A null-tolerant helper, because a task's bundle field may be null.
     */
    private static void unloadBundle(MRNBundle bundle) {
        if (bundle != null) {
            bundle.unload();
        }
    }

    /**
     * 获取本地最高版本bundle的信息
     *
     * @param bundleName bundle名字
     * @return bundle信息, 没有则返回null
     */
    public static JSONObject getHighestBundleInfo(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }

        // Reads the local bundle with the highest version through sharedInstance rather than
        // createInstance.
        MRNBundle b = MRNBundleManager.sharedInstance().getHighestBundle(bundleName);
        // A missing bundle, empty metaInfo or malformed JSON all end in null; a parse error is
        // only printed.
        if (b != null && !TextUtils.isEmpty(b.metaInfo)) {
            try {
                return new JSONObject(b.metaInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * check BundleName baseVersion local update
     * 本地版本号是否小于最新版本号
     *
     * @param bundleName bundle名字
     * @return 如果存在更高的版本的bundle, 则返回true
     */
    public static boolean hasUpdate(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }
        // The rules match in both branches: no configured remote bundle gives false, no local
        // bundle gives true, and otherwise the result is true only when VersionUtils.compare
        // returns a positive value with the remote version as its first argument.
        if (!MRNBundle.useLegacyUpdate()) {
            ResponseBundle dioBundle = BundleManager.getBundle(bundleName);
            if (dioBundle == null) {
                return false;
            }

            MRNBundle b = MRNBundleManager.sharedInstance().getHighestBundle(bundleName);
            if (b == null) {
                return true;
            }
            int res = VersionUtils.compare(dioBundle.version, b.version);
            return res > 0;
        } else {
            // The class name is fully qualified to avoid a clash with the imported
            // android.os.Bundle.
            com.meituan.android.mrn.update.Bundle legacyBundle = BundleConfigManager.getBundle(bundleName);
            if (legacyBundle == null) {
                return false;
            }

            MRNBundle b = MRNBundleManager.sharedInstance().getHighestBundle(bundleName);
            if (b == null) {
                return true;
            }
            int res = VersionUtils.compare(legacyBundle.version, b.version);
            return res > 0;
        }
    }

}
