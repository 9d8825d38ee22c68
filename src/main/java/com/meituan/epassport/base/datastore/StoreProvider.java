/*
 * Hands out the five stores behind AccountStoreFacade: current account, login history, saved
 * credentials, related accounts and versions.
 */
package com.meituan.epassport.base.datastore;

/**
 * 账号数据访问接口。
 * 使用方法参考 {@link AccountStoreFacade}。
 *
 */

public interface StoreProvider {

    AccountStore getAccountStore();

    LoginHistoryStore getLoginHistoryStore();

    HistoryAccountStore getHistoryAccountStore();

    RelatedAccountStore getRelatedAccountStore();


    VersionStore getVersionStore();
}
