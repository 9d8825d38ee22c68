/*
 * Tracks one automated-test bundle download run and, when the run ends, queues a task that puts a
 * status icon view into a named activity. parseBundles reads the "bundles" array of a JSON string
 * into a static list and hands it to the legacy update manager, and hasBundle matches against that
 * list. startTask sets the running flag and, on its first call only, registers update, status and
 * downloader listeners. The update result sets the expected total, ready events raise the
 * downloaded count, and failure or status events end the run as failed. All run state is static
 * and shared, and every change to the counters happens under the class lock.
 */
package com.meituan.android.mrn.update;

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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.ActivityViewInjector;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoTestDebugIcon {
    /**
     * True from startTask until the run fails or completes; while it is false, every counter
     * update and icon call is ignored.
     */
    private static boolean running;
    private static String TAG = "AutoTestDownloadUtils";
    private static List<Bundle> bundleList;
    private static int downloadedBundles;
    /**
     * Zero means the total is not known yet, so a run cannot finish as a success until
     * setTotalBundles stores a positive count.
     */
    private static int totalBundles;
    /**
     * Posting through this handler means view tasks are queued on the UI thread, whichever thread
     * the listener callbacks run on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean listenersAdded;

    /**
     * 解析自动化测试传入的 bundle 列表，并交给更新管理器
     */
    public synchronized static void parseBundles(String bundlesUrlParam) {
        // Null or empty input returns early and keeps the previously parsed list.
        if (TextUtils.isEmpty(bundlesUrlParam)) {
            return;
        }
        // The input must be a JSON object, or getAsJsonObject throws; if there is no "bundles"
        // key, Gson returns null, and bundleList is replaced with null.
        JsonElement jsonElement = new JsonParser().parse(bundlesUrlParam);
        JsonObject mrnStrategy = jsonElement.getAsJsonObject();
        bundleList = new Gson().fromJson(mrnStrategy.get("bundles"), new TypeToken<List<Bundle>>() {
        }.getType());
        // The list is stored even when empty, but only a non-empty list is passed to the update
        // manager.
        if (bundleList != null && bundleList.size() > 0) {
            MRNUpdateManagerLegacy.getInstance().setBundles(bundleList);
        }
    }

    public synchronized static boolean hasBundle(String bundleName, String bundleVersion) {
        // Both name and version must match exactly: a bundle with the right name but a different
        // version gives false, and so does a null list, an empty list, or an empty argument.
        if (bundleList != null && bundleList.size() > 0 && !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(bundleVersion)) {
            for (Bundle bundle : bundleList) {
                if (bundle != null) {
                    if (TextUtils.equals(bundleName, bundle.bundleName)
                            && TextUtils.equals(bundleVersion, bundle.bundleVersion)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Queues a task for the activity class named below. Its view is a full-size RelativeLayout
     * holding one TextView, placed at the right edge and centred vertically, whose content
     * description tells success from failure.
     */
    private static void showDebugIcon(final boolean success) {
        FLog.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 开始显示任务%s图标", success ? "成功" : "失败"));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityViewInjector.getInstance().addTask(new ActivityViewInjector.ViewTask("com.meituan.android.pt.homepage.activity.MainActivity", new ActivityViewInjector.ViewCreator() {

                    @Override
                    public View createView(Activity activity) {
                        FLog.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 创建任务%s图标", success ? "成功" : "失败"));
                        RelativeLayout relativeLayout = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        relativeLayout.setLayoutParams(relativeParam);
                        TextView textView = new TextView(activity);
                        textView.setText(success ? "\uD83D\uDE01" : "\uD83D\uDE2D");
                        textView.setContentDescription(success ? "mrn_download_success" : "mrn_download_fail");
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                        relativeLayout.addView(textView, params);
                        return relativeLayout;
                    }
                }));
            }
        });
    }

    public synchronized static void onTaskFailed() {
        // Because this clears running, only the first failure of a run shows an icon, and later
        // events are ignored until startTask runs again.
        if (running) {
            FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 任务失败");
            running = false;
            downloadedBundles = 0;
            totalBundles = 0;
            showDebugIcon(false);
        }
    }


    /**
     * Called from both the status listener and the downloader listener; the count may pass the
     * total, or grow before the total is known.
     */
    private synchronized static void onBundleDownloaded() {
        if (running) {
            downloadedBundles++;
            FLog.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 增加包计数 %s/%s", downloadedBundles, totalBundles));
            finishIfAllDownloaded();
        }
    }

    /**
     * Finishes the run on reaching the total once it is set, e.g. 3/3 shows success and clears
     * both counters. Both onBundleDownloaded and setTotalBundles call this, so the order of the
     * two does not matter.
     */
    private synchronized static void finishIfAllDownloaded() {
        // The >= comparison covers counts that arrive early. For example, 4 ready events and then
        // a total of 3 finish the run inside setTotalBundles.
        if (totalBundles > 0 && downloadedBundles >= totalBundles) {
            running = false;
            downloadedBundles = 0;
            totalBundles = 0;
            showDebugIcon(true);
        }
    }

    /**
     * Reads the flag without the class lock.
     */
    public static boolean isRunning() {
        return running;
    }

    public static void startTask(Context context) {
        // Listeners are added on the first call only; the running flag alone gates their effect.
        running = true;
        // Later calls only set running again, which turns the already registered listeners back
        // on.
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        MRNUpdateManagerLegacy.getInstance().addBundleUpdateListener(new BundleUpdateListener() {
            @Override
            public void onResult(boolean success, List<Bundle> meta, List<BundleInfo> validInfos) {
                FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息成功");
                // The total counts each top-level bundle plus its meta children, with duplicates
                // merged by Bundle's equality. For example, A with children B and C, plus D, gives
                // 4.
                if (success && meta != null) {
                    Set<Bundle> bundleSet = new HashSet<>();
                    for (Bundle bundle : meta) {
                        if (!(bundle.meta == null)) {
                            for (Bundle child : bundle.meta) {
                                bundleSet.add(child);
                            }
                        }
                        bundleSet.add(bundle);
                    }
                    // A failed or null result never sets a total, so that run can only end through
                    // a failure event.
                    setTotalBundles(bundleSet.size());
                }
            }

            @Override
            public void onError(Throwable error) {
                FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息失败");
                AutoTestDebugIcon.onTaskFailed();
            }
        });

        // Only the model variants of ready and error change the run; onBundleStatus ends it as
        // failed whatever status string it carries.
        MRNUpdateManagerLegacy.getInstance().addBundleStatusListener(new BundleStatusListener() {
            @Override
            public void onBundleReady(String bundleName, String version, File file) {

            }

            @Override
            public void onBundleStatus(String bundleName, String version, String status) {
                AutoTestDebugIcon.onTaskFailed();
            }

            @Override
            public void onBundleReadyWithModel(String id, String version, File file, String status, MRNUrlModel urlModel) {
                AutoTestDebugIcon.onBundleDownloaded();
            }

            @Override
            public void onBundleError(String bundleName, String version, String error) {

            }

            @Override
            public void onBundleErrorWithModel(String id, String version, String error, MRNUrlModel urlModel) {
                AutoTestDebugIcon.onTaskFailed();
            }
        });
        // Download ready and fail events feed the same counters as the status listener above.
        MRNUpdateManagerLegacy.getInstance().getDownloader().addListener(new BundleDownloadListener() {
            @Override
            public void onReady(@NonNull BundleDownloadListener.ReadyEvent readyEvent) {
                AutoTestDebugIcon.onBundleDownloaded();
            }

            @Override
            public void onFail(@NonNull BundleDownloadListener.FailEvent failEvent) {
                AutoTestDebugIcon.onTaskFailed();
            }

            @Override
            public void onProgress(@NonNull BundleDownloadListener.ProgressEvent progressEvent) {

            }
        });
    }

    private synchronized static void setTotalBundles(int count) {
        // Only the first total of a run is kept; later results are ignored until a finish or
        // failure resets the total to zero.
        if (running && totalBundles <= 0) {
            FLog.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 设置包总数");
            totalBundles = count;
            finishIfAllDownloaded();
        }
    }
}
