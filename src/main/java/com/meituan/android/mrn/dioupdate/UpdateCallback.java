/*
 * Callback contract for bundle updates, with three immutable value holders passed to it.
 * UpdateResult carries an update outcome, BundleDiffInfo identifies a bundle and its update type,
 * and BundleUpdateInfo describes a bundle download with its file, checksum, size and retry
 * details.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.NonNull;

import java.io.File;

public interface UpdateCallback {

    void handleResult(@NonNull UpdateResult result);

    void handleDiff(@NonNull BundleDiffInfo diffInfo);

    /**
     * Receives the download description rather than an exception, so the handler reads name,
     * version and type from it.
     */
    void handleError(@NonNull BundleUpdateInfo updateInfo);

    /**
     * Nested classes of an interface are implicitly public and static, so these are constructed
     * without an outer instance.
     */
    class UpdateResult {
        public final String bundleName;
        public final String version;
        public final UpdateException error;
        public final UpdateType type;
        public final boolean hasUpdate;
        public final boolean forceUpdate;
        public final boolean autoInstall;

        /**
         * hasUpdate, forceUpdate and autoInstall are positional booleans, so swapping arguments at
         * a call site still compiles while changing meaning.
         */
        public UpdateResult(
                final String bundleName,
                final String version,
                UpdateException error,
                UpdateType type, boolean hasUpdate, boolean forceUpdate, boolean autoInstall) {
            this.bundleName = bundleName;
            this.version = version;
            this.error = error;
            this.type = type;
            this.hasUpdate = hasUpdate;
            this.forceUpdate = forceUpdate;
            this.autoInstall = autoInstall;
        }
    }

    class BundleDiffInfo {
        public final String name;
        public final String version;
        public final UpdateType type;

        public BundleDiffInfo(String name, String version, UpdateType type) {
            this.name = name;
            this.version = version;
            this.type = type;
        }
    }

    class BundleUpdateInfo {
        public final ResponseBundle responseBundle;
        public final String name;
        public final String bundleVersion;
        public final String md5;
        public final File file;
        public final UpdateType type;
        public final boolean isDiff;
        public final boolean isWhole;
        public final long fileSize;
        public final int priority;
        public final int retryCount;
        //update时是否需要重启
        public final boolean needRestart;

        /**
         * Twelve positional parameters, several sharing a type (isDiff and isWhole, priority and
         * retryCount), so call sites must keep this exact order.
         */
        public BundleUpdateInfo(ResponseBundle responseBundle, String name, String bundleVersion, String md5, File file, UpdateType type, boolean isDiff, boolean isWhole, long fileSize, int priority, int retryCount, boolean needRestart) {
            this.responseBundle = responseBundle;
            this.name = name;
            this.bundleVersion = bundleVersion;
            this.md5 = md5;
            this.file = file;
            this.type = type;
            this.isDiff = isDiff;
            this.isWhole = isWhole;
            this.fileSize = fileSize;
            this.priority = priority;
            this.retryCount = retryCount;
            this.needRestart = needRestart;
        }
    }
}
