/*
 * Holds the recent-login list as one JSON string under a single key in the Cip storage
 * "epassport_cip_login_history_account"; AccountStoreFacade parses and rewrites it. At version 1
 * its only migration imports from the old "account_manager_sp" file, the same file the account
 * store imports and then deletes.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.android.cipstorage.StorageMigrator;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.datastore.LoginHistoryStore;

public class CipLoginHistoryStore extends CipBaseStore implements LoginHistoryStore {

    CipLoginHistoryStore() {
        super("epassport_cip_login_history_account");
    }

    private static final String KEY_HISTORY_LIST = "history_list";

    @Override
    public void setHistory(String value) {
        storage.setString(KEY_HISTORY_LIST, value);
    }

    @Override
    public String getHistory() {
        return storage.getString(KEY_HISTORY_LIST, "");
    }

    @Override
    public int getStoredVersion() {
        return AccountStoreFacade.getLoginHistoryVersion();
    }

    @Override
    public void onVersionSaved(int newVersion) {
        AccountStoreFacade.setLoginHistoryVersion(newVersion);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Imports without deleting the old file. The account store creates this store first and
        // removes the shared file itself.
        if (oldVersion == 0) {
            /*
                从 SharedPreference 迁移到 Cip
             */
            StorageMigrator.importFromSharedPreferences(storage, StorageConfig.IMPORT_CONFIG, "account_manager_sp");
        }

    }

    @Override
    public int getCurrentVersion() {
        return 1;
    }
}
