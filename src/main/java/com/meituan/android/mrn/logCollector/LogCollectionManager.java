/*
 * Runs one log-collection session for the app through INSTANCE. attach records the activity, the
 * application and extra info, then starts the session. onStart makes a timestamped temporary
 * directory, adds a floating upload button, asks for the permissions the log sources need and
 * starts every source; pause and resume are forwarded to all sources. onStop stops each source,
 * expands any zip a source produced into the temporary directory, and packs that directory into
 * one zip that getZipFile returns.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.config.MRNConfig2;
import com.meituan.android.mrn.debug.DebugLauncher;
import com.meituan.android.mrn.utils.FileUtils;
import com.meituan.android.mrn.utils.FloatingManager;
import com.meituan.android.mrn.utils.ZipUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日志采集与上传
 */
public final class LogCollectionManager extends ActivityAwareLogCollector {

    /**
     * The constructor is private, so every caller works on this one session state.
     */
    public static final LogCollectionManager INSTANCE = new LogCollectionManager();

    private final String LOG_DIR = "logs/";

    /**
     * Stays -1 until the first start. It keys both the temporary directory and the zip name: a
     * start at 1000 passes "logs/1000" for tempDir.
     */
    private long startTime = -1;

    // 采集文件的原始存储目录
    private File tempDir = null;
    // 打包后的日志文件
    private File zipFile = null;

    /**
     * Weak, so the static INSTANCE does not by itself keep the Application alive; get() may return
     * null once it is gone.
     */
    private WeakReference<Application> appRef;
    private Map<String, Map<String, Object>> extraInfo;
    /**
     * Built in onStart. It is null before the first start, while onStop, onPause and onResume
     * iterate it.
     */
    private List<LogCollectorHook<File>> logSources = null;

    private LogCollectionManager() {

    }

    public void attachTo(Activity activity) {
        attach(activity, (Map<String, Map<String, Object>>) null);
    }

    /**
     * Ignored while a session is running or when activity is null, so a second attach cannot
     * restart a session. Synchronized so the check and start of one call cannot interleave with
     * another call's.
     */
    public synchronized void attach(Activity activity, Map<String, Map<String, Object>> extraInfo) {

        if (isStarted() || activity == null)
            return;

        setActivity(activity);
        appRef = new WeakReference<Application>(activity.getApplication());
        this.extraInfo = extraInfo;
        super.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        startTime = System.currentTimeMillis();

        addUploadButton();

        // Each session gets its own directory named by startTime, and mkdirs creates it before any
        // source is started.
        tempDir = StorageCenter.requestFilePath(appRef.get(), "mrn_default", LOG_DIR + startTime, StorageConfig.DEFAULT_CONFIG);
        tempDir.mkdirs();
        logSources = LogSourceFactory.createSources(appRef.get(), tempDir, extraInfo);

        // 申请日志源所需的权限
        requestPermissions();

        for (LogCollectorHook<File> source : logSources) {
            source.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each source is stopped first, and then its log file goes to uploadZip. A .zip is
        // expanded into tempDir and deleted; anything else is left where it is.
        for (LogCollectorHook<File> source : logSources) {
            source.stop();
            uploadZip(source.getLogFile());
        }

        zipFile = createZipFile();
        // 打包成功, 删除原始日志文件
        if (zipFile != null && zipFile.exists()) {
            FileUtils.deleteDir(tempDir);
        }

        removeUploadButton();

        tempDir = null;
    }

    // 将暂存子目录的zip文件解压到临时目录
    private void uploadZip(File dir) {

        // A missing file or a file that is not a .zip returns without deleting anything.
        if (dir == null || !dir.exists()) {
            return;
        }

        if (dir.isFile() && dir.getName().endsWith(".zip")) {
            ZipUtils.unzip(dir, tempDir);
        } else {
            return;
        }

        dir.delete();
    }

    public File getZipFile() { 
        return zipFile;
    }

    /**
     * The name is "<app>-<startTime>-<now>.zip": app "demo", start 1000 and stop 5000 give
     * "demo-1000-5000.zip". An empty app name is replaced by Build.PRODUCT + "_" + Build.MODEL.
     * Returns null when ZipUtils.zip reports failure.
     */
    private File createZipFile() {
        MRNConfig2 config = MrnConfig.getInstance().getSettings();
        String appName = config.getAppName();
        String name = String.format(
                "%s-%s-%s.zip",
                TextUtils.isEmpty(appName) ? Build.PRODUCT + "_" + Build.MODEL : appName,
                startTime, System.currentTimeMillis()
        );

        File zipFile = StorageCenter.requestFilePath(appRef.get(), "mrn_default", LOG_DIR + name, StorageConfig.DEFAULT_CONFIG);
        zipFile.getParentFile().mkdirs();
        boolean result = ZipUtils.zip(tempDir, zipFile);

        return result ? zipFile : null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        for (LogCollectorHook<File> source : logSources) {
            source.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        for (LogCollectorHook<File> source : logSources) {
            source.resume();
        }
    }

    @Override
    protected Application getApplication() {
        return appRef.get();
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * Kept so that removeUploadButton removes the same entry that addUploadButton added.
     */
    private FloatingManager.FloatingEntry floatingEntry;

    private void addUploadButton() {
        FloatingManager.getInstance().init(getApplication());

        FloatingManager.FloatingConfig config = new FloatingManager.FloatingConfig();
        config.draggable = true;
        config.width = 100.0F;
        config.height = 100.0F;

        floatingEntry = new FloatingManager.FloatingEntry(
                config,
                new FloatingManager.FloatingViewFactory() {
                    @Override
                    public View createView(final Activity activity) {

                        Button button = new Button(activity);
                        button.setText("上传日志");
                        button.setTextColor(0xFF00FF00);
                        button.setBackgroundColor(0xFF888888);
                        // An alpha of 100 out of 255 makes the button background partly
                        // transparent.
                        button.getBackground().setAlpha(100);

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the debug panel at "LogCollectionPage" for the
                                // activity the button was created in.
                                DebugLauncher.openDebugPanelForPage(activity, "LogCollectionPage", (String) null);
                            }
                        });

                        return button;
                    }
                });

        FloatingManager.getInstance().add(floatingEntry, getActivity());
    }

    private void removeUploadButton() {
        FloatingManager.getInstance().remove(floatingEntry, getActivity());
    }

    /**
     * Merges the permissions of every LogPathProvider source into a set, so a shared permission is
     * requested once. Only the ones not yet granted are requested, with request code 1. Nothing
     * happens with no activity or when every permission is already granted.
     */
    private void requestPermissions() {

        Activity activity = getActivity();
        if (activity == null)
            return;

        Set<String> permissions = new HashSet<String>();

        for (LogCollectorHook<File> source : logSources) {
            if (source instanceof LogPathProvider) {
                String[] required = ((LogPathProvider) source).getRequiredPermissions();
                if (required != null) {
                    permissions.addAll(Arrays.asList(required));
                }
            }
        }

        if (permissions.size() <= 0) {
            return;
        }

        List<String> request = new ArrayList<String>();
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                request.add(p);
            }
        }

        if (request.size() > 0) {
            ActivityCompat.requestPermissions(activity, request.toArray(new String[request.size()]), 1);
        }
    }
}
