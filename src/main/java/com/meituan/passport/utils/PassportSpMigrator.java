/*
 * Imports one key from SharedPreferences into a named StorageCenter store and records that in a
 * per-key boolean flag kept in the same store, so later calls skip the import; any Throwable is
 * swallowed.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.support.annotation.RestrictTo;

import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.cipstorage.StorageMigrator;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PassportSpMigrator {
    private static final String importFlagPrefix = "passportNeedImportFromSP_";

    public static void importFromSharedPrefs(Context context, String name, final String key) {
        try {
            StorageCenter storage = StorageCenter.instance(context, name);
            // The flag name is the prefix plus the key, e.g. key "token" gives
            // "passportNeedImportFromSP_token", so each key is tracked separately within one
            // store.
            final String importFlagName = importFlagPrefix + key;
            if (!storage.getBoolean(importFlagName, false)) {
                StorageMigrator.importFromSharedPreferences(storage, StorageConfig.IMPORT_CONFIG, key);
                // The flag is set only after the import returns, so if the import throws, the
                // catch below swallows it and the next call tries again.
                storage.setBoolean(importFlagName, true);
            }
        } catch (Throwable ignored) {
        }
    }
}
