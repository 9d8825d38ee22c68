/*
 * Callback contract for a file download: onDownloadStart reports the total size,
 * onDownloadProgress reports bytes received so far against that total, and onDownloadError or
 * onDownloadComplete report the outcome, the latter with the file path and length.
 * DownloadException is an unchecked exception that carries one of the ERROR_ codes.
 */
package com.meituan.android.upgrade;

/**
 * 下载过程的回调。
 */
public interface DownloadListener {
    /**
     * 开始下载时的回调
     *
     * @param totalSize 下载文件总大小
     */
    void onDownloadStart(long totalSize);

    /**
     * 下载文件中的进度回调
     *
     * @param progress 当前下载安装包的大小
     * @param total    下载文件总大小
     */
    void onDownloadProgress(long progress, long total);

    /**
     * 下载文件错误时的回调
     *
     * @param e 下载中的异常信息
     */
    void onDownloadError(DownloadException e);

    /**
     * 下载完成时的回调
     *
     * @param apk    apk文件路径
     * @param length apk文件大小
     */
    void onDownloadComplete(String apk, long length);

    /**
     * 下载过程中发生的异常，在onDownloadError中会携带此异常信息
     */
    class DownloadException extends RuntimeException {
        /**
         * One of these codes is passed to a constructor and returned unchanged by getErrorCode.
         */
        public static int ERROR_NONE = 0;
        public static int ERROR_NETWORK = 1;
        public static int ERROR_IO = 2;
        public static int ERROR_VERIFY = 3;
        public static int ERROR_INSTALL = 4;

        /**
         * Set only by the constructors; there is no setter.
         */
        private int errorCode;

        public DownloadException(Throwable cause, int errorCode) {
            super(cause);
            this.errorCode = errorCode;
        }

        public DownloadException(String msg, Throwable cause, int errorCode) {
            super(msg, cause);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
