package com.dianping.networklog;

import android.content.Context;

import java.io.File;

/**
 * Where the log kit keeps its own files: the provider's directories lie in the app's files
 * folder.
 */
class StorageManager {

    interface StorageProvider {
        /** The named directory; null before LoganConfig.init. It may not exist yet. */
        File getDirectory(String name);
    }

    private static final StorageManager INSTANCE = new StorageManager();

    private final StorageProvider storageProvider = new StorageProvider() {
        @Override
        public File getDirectory(String name) {
            Context context = LogConfig.getContext();
            return context == null ? null : new File(context.getFilesDir(), name);
        }
    };

    static StorageManager getInstance() {
        return INSTANCE;
    }

    StorageProvider getStorageProvider() {
        return storageProvider;
    }
}
