/*
 * Records the schema version of each of the other four stores as integers in the Cip storage
 * "cip_epassport_version". The stores read these through their getStoredVersion and write them
 * through their onVersionSaved, via AccountStoreFacade. A missing key reads as 0, which the stores
 * treat as never migrated, so every upgrade path starts from 0.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.epassport.base.datastore.VersionStore;

public class CipVersionStore extends CipBaseStore implements VersionStore {

    /**
     * This constant is the storage name passed to the base constructor, not a key inside the
     * storage.
     */
    private static final String KEY_STORE_NAME = "cip_epassport_version";
    private static final String KEY_ACCOUNT_STORE_VERSION = "account_store_version";
    private static final String KEY_LOGIN_HISTORY_STORE_VERSION = "login_history_account_store_version";
    private static final String KEY_HISTORY_ACCOUNT_STORE_VERSION = "history_account_store_version";
    /**
     * The key text differs from the related-account accessor names, and existing data is found
     * only under this exact string.
     */
    private static final String KEY_RELATIVE_ACCOUNT_STORE_VERSION = "relative_account_store_version";


    CipVersionStore() {
        super(KEY_STORE_NAME);
    }

    @Override
    public int getAccountStoreVersion() {
        return storage.getInteger(KEY_ACCOUNT_STORE_VERSION, 0);
    }

    @Override
    public int getLoginHistoryVersion() {
        return storage.getInteger(KEY_LOGIN_HISTORY_STORE_VERSION, 0);
    }

    @Override
    public int getHistoryAccountVersion() {
        return storage.getInteger(KEY_HISTORY_ACCOUNT_STORE_VERSION, 0);
    }

    @Override
    public int getRelatedAccountVersion() {
        return storage.getInteger(KEY_RELATIVE_ACCOUNT_STORE_VERSION, 0);
    }

    @Override
    public void setAccountStoreVersion(int accountStoreVersion) {
        storage.setInteger(KEY_ACCOUNT_STORE_VERSION, accountStoreVersion);
    }

    @Override
    public void setLoginHistoryVersion(int loginHistoryVersion) {
        storage.setInteger(KEY_LOGIN_HISTORY_STORE_VERSION, loginHistoryVersion);
    }

    @Override
    public void setHistoryAccountVersion(int historyAccountVersion) {
        storage.setInteger(KEY_HISTORY_ACCOUNT_STORE_VERSION, historyAccountVersion);
    }

    @Override
    public void setRelatedAccountVersion(int relatedAccountVersion) {
        storage.setInteger(KEY_RELATIVE_ACCOUNT_STORE_VERSION, relatedAccountVersion);
    }

    @Override
    public void onVersionSaved(int newVersion) {
    }

    /**
     * Both versions are 0, so migrate in the constructor never upgrades this store and never
     * reaches the facade, which would need this very instance.
     */
    @Override
    public int getStoredVersion() {
        return 0;
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }
}
