/*
 * Tracks one automated-test run of a full bundle download and ends it by showing a success or
 * failure marker. start marks the run active and asks UpdateManager for update info, whose result
 * fixes the expected total. It also registers a callback that counts each loaded bundle or fails
 * the run. The shared static run state (running, totalBundles, loadedBundles) changes only inside
 * class-locked methods, so loads, the total and errors may arrive in any order. parseBundles
 * separately stores a JSON bundle list for containsBundle and passes it on to be loaded.
 */
package com.meituan.android.mrn.dioupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.ActivityViewManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoTestDownloadUtils {
    /**
     * Main-thread handler, so marker work posted from locked methods on any thread runs on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static String tag = "AutoTestDownloadUtils";
    private static boolean running;
    /**
     * Expected count for the current run; zero means not yet known, which stops finishIfAllLoaded
     * from declaring success.
     */
    private static int totalBundles;
    private static int loadedBundles;
    /**
     * Last list parsed by parseBundles; replaced on every non-empty input, even when the parsed
     * list turns out null or empty.
     */
    private static List<ResponseBundle> bundles;
    private static UpdateCallback updateCallback;

    public AutoTestDownloadUtils() {
    }

    public static synchronized void parseBundles(String bundleInfo) {
        if (TextUtils.isEmpty(bundleInfo)) {
            return;
        }
        JsonParser parser = new JsonParser();
        JsonElement bundleMetas = parser.parse(bundleInfo);

        // Expects a JSON object whose "bundles" field is an array of bundles; a top-level
        // non-object makes getAsJsonObject throw, and a missing field leaves the list null.
        bundles = new Gson().fromJson(bundleMetas.getAsJsonObject().get("bundles"), new TypeToken<List<ResponseBundle>>(){}.getType());
        if (bundles == null || bundles.size() <= 0) {
            return;
        }
        UpdateManager.getInstance().loadBundles(bundles);
    }

    public static synchronized boolean containsBundle(String name, String version) {
        // A null or empty list, name or version gives false without scanning.
        if (bundles != null && bundles.size() > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
            for (ResponseBundle bundle : bundles) {
                // Both name and version must match exactly; null entries are skipped.
                if (bundle == null || !TextUtils.equals(name, bundle.name) || !TextUtils.equals(version, bundle.version)) {
                    continue;
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    // Shows a success or failure marker on the main activity
    private static void showDebugIcon(final boolean success) {
        FLog.d(tag, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 开始显示任务%s图标", new Object[]{success ? "成功" : "失败"}));
        // Posting moves the view work off the caller's thread, which may be holding the class
        // lock.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityViewManager.getInstance().addTask(new ActivityViewManager.ViewTask("com.meituan.android.pt.homepage.activity.MainActivity", new ActivityViewManager.ViewCreator() {
                    @Override
                    public View createView(Activity activity) {
                        FLog.d(AutoTestDownloadUtils.tag, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 创建任务%s图标", new Object[]{success ? "成功" : "失败"}));
                        RelativeLayout root = new RelativeLayout(activity);
                        root.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                        TextView img = new TextView(activity);
                        // Both the text and the content description carry the outcome, so the
                        // marker can be told apart by either.
                        img.setText(success ? "\ud83d\ude01" : "\ud83d\ude2d");
                        img.setContentDescription(success ? "mrn_download_success" : "mrn_download_fail");
                        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(-2, -2);
                        rootLp.addRule(11);
                        rootLp.addRule(15, -1);
                        root.addView(img, rootLp);
                        return root;
                    }
                }));
            }
        });
    }

    public static synchronized void onFailed() {
        // Only the first failure of a run shows a marker; later errors, or errors when no run is
        // active, are ignored.
        if (running) {
            FLog.d(tag, "自动化测试-全量包拉取后增加 Debug Icon 任务: 任务失败");
            running = false;
            loadedBundles = 0;
            totalBundles = 0;
            showDebugIcon(false);
        }

    }

    /**
     * Success is declared once the count reaches the total, once the total is set.
     */
    private static synchronized void onBundleLoaded() {
        if (running) {
            // Example with a total of 3: two loads before the total arrives give 2/0 and no
            // success; setTotalBundles(3) then checks 2 >= 3, which is false; the third load
            // reaches 3/3 and ends the run.
            ++loadedBundles;
            FLog.d(tag, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 增加包计数 %s/%s", new Object[]{loadedBundles, totalBundles}));
            finishIfAllLoaded();
        }

    }

    /**
     * Ends the run as a success once the total is set and the count has reached it. Both
     * onBundleLoaded and setTotalBundles call this, so the order of the two does not matter.
     */
    private static synchronized void finishIfAllLoaded() {
        // The >= test also ends the run when more loads than expected arrived before the total was
        // set.
        if (totalBundles > 0 && loadedBundles >= totalBundles) {
            running = false;
            loadedBundles = 0;
            totalBundles = 0;
            showDebugIcon(true);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Marks the run active before requesting update info. The UpdateCallback is registered only
     * on the first call and is shared by later runs.
     */
    public static void start(final Context context) {
        // Set before the request so that a result or error returning quickly is not dropped by the
        // running checks.
        running = true;
        UpdateManager.getInstance().requestUpdateInfo(new UpdateInfoCallback() {
            @Override
            public void onResult(boolean autoFull, List<ResponseBundle> bundles, List<ResponseDeleteBundleInfo> deleteInfos) {
                FLog.d(AutoTestDownloadUtils.tag, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息成功");
                // If autoFull is false or the list is null, no total is set, so this run can end
                // only through onFailed.
                if (autoFull && bundles != null) {
                    // Counts every bundle together with its meta bundles
                    Set<ResponseBundle> temp = new HashSet<>();
                    // The set makes a bundle that is listed twice, or shared as meta by two
                    // bundles, count once, as judged by ResponseBundle equality; e.g. A with meta
                    // M and B with meta M gives a total of 3.
                    for (ResponseBundle bundle : bundles) {
                        if (bundle.meta != null) {
                            for (ResponseBundle meta : bundle.meta) {
                                temp.add(meta);
                            }
                        }

                        temp.add(bundle);
                    }

                    AutoTestDownloadUtils.setTotalBundles(temp.size());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                FLog.d(AutoTestDownloadUtils.tag, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息失败");
                AutoTestDownloadUtils.onFailed();
            }
        });
        // A callback from an earlier start is already registered and keeps feeding the shared
        // counters.
        if (updateCallback != null) {
            return;
        }
        updateCallback = new UpdateCallback() {
            @Override
            public void handleError(@NonNull UpdateCallback.ErrorInfo info) {
                AutoTestDownloadUtils.onFailed();
            }

            @Override
            public void handleResult(@NonNull UpdateCallback.UpdateResult result) {
                // A result carrying an error fails the whole run; otherwise it counts as one
                // loaded bundle.
                if (result.error != null) {
                    AutoTestDownloadUtils.onFailed();
                } else {
                    AutoTestDownloadUtils.onBundleLoaded();
                }
            }

            @Override
            public void handleDiff(@NonNull UpdateCallback.BundleDiffInfo diffInfo) {
            }
        };
        UpdateManager.getInstance().getUpdateCallbacks().addCallback(updateCallback);
    }

    private static synchronized void setTotalBundles(int num) {
        // Only the first positive total in a run is kept; a total of zero leaves the count unset,
        // so a later call may still set it.
        if (running && totalBundles <= 0) {
            FLog.d(tag, "自动化测试-全量包拉取后增加 Debug Icon 任务: 设置包总数");
            totalBundles = num;
            finishIfAllLoaded();
        }

    }
}
