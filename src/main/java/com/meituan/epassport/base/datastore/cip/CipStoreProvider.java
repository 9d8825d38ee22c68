/*
 * Enum singleton that supplies the Cip-backed stores. Each store sits in its own nested holder
 * class, so it is built on the first call to its getter, and class initialization makes that
 * happen once even with concurrent callers. Building a store runs its migration, which reads and
 * writes versions through AccountStoreFacade, so the version store is created from inside another
 * store's construction.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.epassport.base.datastore.AccountStore;
import com.meituan.epassport.base.datastore.HistoryAccountStore;
import com.meituan.epassport.base.datastore.LoginHistoryStore;
import com.meituan.epassport.base.datastore.RelatedAccountStore;
import com.meituan.epassport.base.datastore.StoreProvider;
import com.meituan.epassport.base.datastore.VersionStore;

public enum CipStoreProvider implements StoreProvider {
    INSTANCE;

    private static class AccountStorageHolder {
        static AccountStore instance = new CipAccountStore();
    }

    @Override
    public AccountStore getAccountStore() {
        return AccountStorageHolder.instance;
    }

    private static class LoginHistoryStorageHolder {
        static LoginHistoryStore instance = new CipLoginHistoryStore();
    }

    @Override
    public LoginHistoryStore getLoginHistoryStore() {
        return LoginHistoryStorageHolder.instance;
    }

    private static class HistoryAccountStorageHolder {
        static HistoryAccountStore instance = new CipHistoryAccountStore();
    }

    @Override
    public HistoryAccountStore getHistoryAccountStore() {
        return HistoryAccountStorageHolder.instance;
    }

    private static class RelatedAccountStorageHolder {
        static RelatedAccountStore instance = new CipRelatedAccountStore();
    }

    @Override
    public RelatedAccountStore getRelatedAccountStore() {
        return RelatedAccountStorageHolder.instance;
    }

    private static class VersionStorageHolder {
        /**
         * The version store's own migrate does nothing because both of its versions are 0, so
         * creating it never calls back into this provider.
         */
        static VersionStore instance = new CipVersionStore();
    }

    @Override
    public VersionStore getVersionStore() {
        return VersionStorageHolder.instance;
    }
}
