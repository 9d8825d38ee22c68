package com.meituan.epassport.base.datastore;

/**
 * The saved data versions of the other stores.
 */
public interface VersionStore extends VersionedStore {

    int getAccountStoreVersion();

    int getLoginHistoryVersion();

    int getHistoryAccountVersion();

    int getRelatedAccountVersion();

    void setAccountStoreVersion(int accountStoreVersion);

    void setLoginHistoryVersion(int loginHistoryVersion);

    void setHistoryAccountVersion(int historyAccountVersion);

    void setRelatedAccountVersion(int relatedAccountVersion);
}
