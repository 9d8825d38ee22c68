/*
 * Opens a named Cip storage for the subclass and runs BaseStore's versioned migration in the
 * constructor, so subclass upgrade hooks run before any caller gets the store. It also provides
 * clear and a one-time import from an old SharedPreferences file, which is then deleted on a
 * background task.
 */
package com.meituan.epassport.base.datastore.cip;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.cipstorage.StorageMigrator;
import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.datastore.BaseStore;
import com.meituan.epassport.base.datastore.VersionedStore;
import com.meituan.epassport.base.utils.LogUtils2;

import java.io.File;

/**
 * 基于 Cip 存储的账号数据基础类。
 */

public class CipBaseStore extends BaseStore implements VersionedStore {

    protected final StorageCenter storage;

    public CipBaseStore(final String storeName) {
        // Storage is opened before migrate so that the upgrade hooks can read and write it.
        storage = StorageCenter.getInstance(EPassport.getAppContext(), storeName);
        migrate();
    }

    @Override
    public void notifyChanged() {
    }

    @Override
    public void clear() {
        storage.clear();
    }

    @SuppressLint("StaticFieldLeak")
    protected void migrateFromSharedPrefs(final String oldStoreName) {
        try {
            LogUtils2.info(getClass().getSimpleName(), "sp 数据迁移到 cip");
            StorageMigrator.importFromSharedPreferences(storage, StorageConfig.IMPORT_CONFIG, oldStoreName);
            // The old file is removed asynchronously, and only after the import has finished. Any
            // error in the import or task setup is swallowed, so onUpgrade continues and migrate
            // still records the new version.
            AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The path is the shared_prefs folder beside the app's files directory, with
                    // the store name plus ".xml".
                    File dir = new File(EPassport.getAppContext().getFilesDir().getParent(), "shared_prefs/" + oldStoreName + ".xml");
                    if (dir.exists()) {
                        dir.delete();
                    }
                    return null;
                }
            };
            deleteTask.execute();
        } catch (Throwable ignored) {
        }
    }
}
