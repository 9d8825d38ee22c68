package com.meituan.android.upgrade;

/**
 * Callback of UpgradeManager.download; the newer names of DownloadListener's callbacks.
 */
public abstract class UpgradeDownloadListener implements DownloadListener {
    public abstract void onStart(long totalSize);

    public abstract void onProgress(long progress, long total);

    public abstract void onComplete(String apk, long length);

    public abstract void onFail(DownloadException e);

    @Override
    public void onDownloadStart(long totalSize) {
        onStart(totalSize);
    }

    @Override
    public void onDownloadProgress(long progress, long total) {
        onProgress(progress, total);
    }

    @Override
    public void onDownloadError(DownloadException e) {
        onFail(e);
    }

    @Override
    public void onDownloadComplete(String apk, long length) {
        onComplete(apk, length);
    }
}
