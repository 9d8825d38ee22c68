/*
 * Writes a heap dump into a zip-named file after an out-of-memory event and uploads pending zips
 * from the "tailor" storage directory. start registers a remote-config listener that sets the
 * enable flag, then queues an upload pass on a named executor. dumpHprofData does nothing until
 * that flag is true and the native library has loaded; it wraps the platform heap dump in native
 * nOpen/nClose calls, then queues another upload pass. Uploaded zips are logged and renamed to
 * .zip.bak so later passes skip them.
 */
package com.meituan.android.common.metricx.tailor;

import android.os.Debug;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.horn.HornConfig;
import com.meituan.android.common.horn.HornConfigListener;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.MetricxManager;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.FileUtils;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.shadowsong.mss.MssUploadCallback;
import com.meituan.shadowsong.mss.MssUploader;
import com.sankuai.android.jarvis.ThreadPools;
import com.sankuai.common.utils.FileMover;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the class and native method names stable, which JNI binding of nOpen and nClose relies on.
 */
@Keep
public class Tailor {

    private final ExecutorService mTailorService = ThreadPools.newExecutor("metrix_tailor");
    /**
     * Written on the config callback, read in dumpHprofData; false until a config with enable true
     * arrives.
     */
    private volatile boolean mEnable;
    private volatile boolean mSoLoaded;
    /**
     * Assigned before the dump is attempted, so it changes even when the dump fails; null until
     * the first attempt.
     */
    private String mOOMHprofFileName;

    public static Tailor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A failed load leaves mSoLoaded false, so the next call tries again; the lock stops two
     * concurrent loads.
     */
    private synchronized boolean ensureSoLoad() {
        if (!mSoLoaded) {
            try {
                System.loadLibrary("metricx_tailor");
                mSoLoaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
                mSoLoaded = false;
            }
        }
        return mSoLoaded;
    }

    public void start() {
        HornConfig.register("metricx_tailor", new HornConfigListener() {

            @Override
            public void onChanged(boolean success, String content) {
                // A failed or empty fetch keeps the current flag.
                if (!success || TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    // A config without the key turns dumping off; malformed JSON keeps the old
                    // value.
                    mEnable = json.optBoolean("enable", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs whatever the enable flag is, so zips left by earlier runs are still sent.
        uploadZips();
    }

    private void uploadZips() {
        mTailorService.execute(new Runnable() {

            @Override
            public void run() {
                final File dir = tailorDir();
                if (!dir.exists()) {
                    return;
                }
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (final File file : files) {
                    // Renamed files end in ".bak" and so are skipped here.
                    if (file.getName().endsWith(".zip")) {
                        MssUploader.getInstance().upload(file, new MssUploadCallback() {
                            @Override
                            public void onSuccess() { //上传成功
                                HashMap<String, Object> optional = new HashMap<>();
                                optional.put("zip", file.getName());
                                optional.put("tailorVersion", 1);
                                BabelLogger.log(new Log.Builder("")
                                        .tag("metricx_tailor_hprof")
                                        .generalChannelStatus(true)
                                        .optional(optional)
                                        .build());
                                MetricxLogger.getInstance().debug("Hprof Upload Success");
                                // For example "tailor_abc_1234_v1.zip" becomes
                                // "tailor_abc_1234_v1.zip.bak".
                                FileMover.move(file.getAbsolutePath(),
                                        new File(dir, file.getName().replace(".zip", ".zip.bak")).getAbsolutePath());
                            }

                            // The file keeps its .zip name, so the next pass retries it.
                            @Override
                            public void onFailure() { //上传失败
                            }
                        });
                    }
                }
            }
        });
    }

    private File tailorDir() {
        return FileUtils.getStorageDir(ContextHolder.getInstance().getContext(), "tailor");
    }

    //oom后dump hprof数据
    public synchronized void dumpHprofData() {
        if (!mEnable) {
            return;
        }
        if (!ensureSoLoad()) {
            return;
        }
        // Identifier "abc" at millis 1234 gives "tailor_abc_1234_v1.zip".
        mOOMHprofFileName = "tailor_" + MetricxManager.getInstance().getIdentifier() + "_" + System.currentTimeMillis() + "_v1.zip";
        File file = tailorDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        final File tailorFile = new File(file, mOOMHprofFileName);
        try {
            dumpHprofData(tailorFile.getAbsolutePath(), true);
            // Reached only if the dump returns normally; an IOException skips this pass.
            uploadZips();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getHprofPath() {
        if (mOOMHprofFileName == null) {
            return null;
        }
        // Built from the latest name alone; neither the file nor its upload is checked.
        return "https://s3plus.example/v1/mss_MSS_ACCOUNT_ID/simple-perf/" + mOOMHprofFileName;
    }

    private synchronized void dumpHprofData(String tailorFile, boolean isOOM) throws IOException {
        // nClose sits in finally so it runs even when the platform dump throws.
        nOpen(tailorFile, isOOM);
        try {
            Debug.dumpHprofData(tailorFile);
        } finally {
            nClose();
        }
    }

    /**
     * Needs ensureSoLoad to have succeeded, otherwise the JVM throws UnsatisfiedLinkError.
     */
    static native void nOpen(String file, boolean isOOM);

    static native void nClose();

    /**
     * Class initialization creates the single instance on the first getInstance call.
     */
    private static class InstanceHolder {

        private static final Tailor INSTANCE = new Tailor();
    }
}
