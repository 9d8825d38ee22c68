package com.meituan.android.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.uptodate.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Checks the app's server for a newer version, downloads its apk and starts its install.
 * Callbacks run on the main thread. The server answers GET {host}/api/v1/app/check-update with
 * {"code":0,"msg":"","data":VersionInfo}.
 */
public class UpgradeManager {
    private static final String CHECK_PATH = "/api/v1/app/check-update";
    private static final String STORAGE_NAME = "upgrade";
    private static volatile UpgradeManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private Context context;
    private UpgradeConfig config;
    /** The apk of the last download, until finishCheck. */
    private volatile String apkPath;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    private Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    public StorageCenter getStorage() {
        return StorageCenter.getInstance(getContext(), STORAGE_NAME);
    }

    /**
     * The installed version code: counters kept under it start again after each update.
     */
    public String getStorageKeySuffix() {
        return String.valueOf(getVersionCode());
    }

    private long getVersionCode() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param force      asks the server to answer with the latest version even if it limits reminders
     * @param includePre also offer pre-release publishes
     */
    public void checkUpdate(final boolean force, final boolean includePre, final UpgradeCheckListener listener) {
        final String host = config != null ? config.getHost() : null;
        if (TextUtils.isEmpty(host)) {
            postError(listener, new UpgradeException("upgrade host not set"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUrl url = HttpUrl.get(host + CHECK_PATH).newBuilder()
                            .addQueryParameter("platform", "android")
                            .addQueryParameter("versionCode", String.valueOf(getVersionCode()))
                            .addQueryParameter("force", String.valueOf(force))
                            .addQueryParameter("includePre", String.valueOf(includePre))
                            .build();
                    Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        throw new UpgradeException("check failed: HTTP " + response.code());
                    }
                    JsonObject json = new JsonParser().parse(body.string()).getAsJsonObject();
                    if (json.has("code") && json.get("code").getAsInt() != 0) {
                        throw new UpgradeException(json.has("msg") ? json.get("msg").getAsString() : "check failed");
                    }
                    final VersionInfo info = gson.fromJson(json.get("data"), VersionInfo.class);
                    if (info == null) {
                        throw new UpgradeException("no version info");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResult(info);
                            }
                        }
                    });
                } catch (UpgradeException e) {
                    postError(listener, e);
                } catch (Exception e) {
                    postError(listener, new UpgradeException(e.getMessage(), e));
                }
            }
        }, "upgrade-check").start();
    }

    private void postError(final UpgradeCheckListener listener, final UpgradeException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Downloads the apk of info (its https address when it has one) into the cache.
     *
     * @param silent true: only completion or failure is told, no start and progress
     */
    public void download(final VersionInfo info, final boolean silent, final UpgradeDownloadListener listener) {
        final String url = !TextUtils.isEmpty(info.appHttpsUrl) ? info.appHttpsUrl : info.appurl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(getContext().getCacheDir(), "upgrade");
                File apk = new File(dir, "upgrade_" + info.publishId + ".apk");
                try {
                    if (TextUtils.isEmpty(url)) {
                        throw new DownloadListener.DownloadException("no apk url", null, DownloadListener.DownloadException.ERROR_NETWORK);
                    }
                    Response response;
                    try {
                        response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                    } catch (IOException e) {
                        throw new DownloadListener.DownloadException(e.getMessage(), e, DownloadListener.DownloadException.ERROR_NETWORK);
                    }
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        response.close();
                        throw new DownloadListener.DownloadException("download failed: HTTP " + response.code(), null,
                                DownloadListener.DownloadException.ERROR_NETWORK);
                    }
                    final long total = body.contentLength();
                    if (!silent) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStart(total);
                            }
                        });
                    }
                    long done = 0;
                    try {
                        dir.mkdirs();
                        InputStream in = body.byteStream();
                        OutputStream out;
                        try {
                            out = new FileOutputStream(apk);
                        } catch (IOException e) {
                            body.close();
                            throw e;
                        }
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                final long progress = done;
                                if (!silent) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(progress, total);
                                        }
                                    });
                                }
                            }
                        } finally {
                            out.close();
                            body.close();
                        }
                    } catch (IOException e) {
                        throw new DownloadListener.DownloadException(e.getMessage(), e, DownloadListener.DownloadException.ERROR_IO);
                    }
                    apkPath = apk.getAbsolutePath();
                    final long length = done;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(apk.getAbsolutePath(), length);
                        }
                    });
                } catch (final DownloadListener.DownloadException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e);
                        }
                    });
                }
            }
        }, "upgrade-download").start();
    }

    /**
     * Opens the system installer on the apk of the last download; nothing happens without one.
     */
    public void install() {
        if (apkPath == null || !new File(apkPath).exists()) {
            return;
        }
        Context ctx = getContext();
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".upgrade.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Ends a check that found nothing to install: forgets any apk downloaded before.
     */
    public void finishCheck() {
        apkPath = null;
    }
}
