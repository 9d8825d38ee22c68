/*
 * Static entry point for all account data: every method fetches the needed store from the provider
 * and delegates to it, so callers never handle store types. The current account lives in
 * AccountStore, other signed-in accounts in RelatedAccountStore keyed by login, saved passwords in
 * HistoryAccountStore, a recent-login list as JSON in LoginHistoryStore, and the schema version of
 * each in VersionStore. Composite writes such as saveTokenBaseModel and saveUser spread one model
 * over many setters and also update the recent-login list, while the reverse methods rebuild
 * models from the stored fields. The version getters and setters are what the store classes call
 * from their own migrations.
 */
package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.datastore.cip.CipStoreProvider;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.ErrorReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 账号数据读写的静态入口。
 */
public class AccountStoreFacade {


    /**
     * Single shared provider that every method goes through. The first access to each store makes
     * the Cip provider create it and run its migration.
     */
    private static StoreProvider provider = CipStoreProvider.INSTANCE;

    public static String getLogin() {
        return provider.getAccountStore().getLogin();
    }

    public static String getAccessToken() {
        return provider.getAccountStore().getAccessToken();
    }

    public static String getRefreshToken() {
        return provider.getAccountStore().getRefreshToken();
    }

    public static String getName() {
        return provider.getAccountStore().getName();
    }

    public static String getContact() {
        return provider.getAccountStore().getContact();
    }

    public static String getMaskMobile() {
        return provider.getAccountStore().getMaskMobile();
    }

    public static List<Integer> getBgSources() {
        return provider.getAccountStore().getBgSources();
    }

    public static int getRefreshIn() {
        return provider.getAccountStore().getRefreshIn();
    }

    public static int getExpireIn() {
        return provider.getAccountStore().getExpireIn();
    }

    public static void setLogin(final String login) {
        provider.getAccountStore().setLogin(login);
    }

    public static void setName(String name) {
        provider.getAccountStore().setName(name);
    }

    public static void setContact(String contact) {
        provider.getAccountStore().setContact(contact);
    }

    public static void setBgSources(List<Integer> bgSources) {
        provider.getAccountStore().setBgSources(bgSources);
    }

    public static void setAccessToken(String accessToken) {
        provider.getAccountStore().setAccessToken(accessToken);
    }

    /**
     * Writes only the five token fields and leaves profile and need-change flags as they were.
     * Expects a non-null token, since it is read without a check.
     */
    public static void saveAccessToken(AccessToken accessToken) {
        final AccountStore accountStore = provider.getAccountStore();

        accountStore.setBizTokenId(accessToken.getBizTokenID());
        accountStore.setAccessToken(accessToken.getAccessToken());
        accountStore.setRefreshToken(accessToken.getRefreshToken());
        accountStore.setExpireIn(accessToken.getExpireIn());
        accountStore.setRefreshIn(accessToken.getRefreshIn());
    }

    /**
     * A null model writes nothing. Each of the three parts is written only when present, so a
     * model carrying just a new access token keeps the stored profile and flags.
     */
    public static void saveTokenBaseModel(TokenBaseModel model) {
        if (model == null) {
            return;
        }
        final AccountStore accountStore = provider.getAccountStore();

        AccountInfo accountInfo = model.getBizAcct();
        if (accountInfo != null) {
            accountStore.setAccountId(accountInfo.getId());
            accountStore.setLogin(accountInfo.getLogin());
            accountStore.setMaskMobile(accountInfo.getMaskMobile());
            accountStore.setName(accountInfo.getName());
            accountStore.setContact(accountInfo.getContact());
            accountStore.setBgSources(accountInfo.getBgSources());
            // The recent-login list is updated only on this path, that is, only when account info
            // is present.
            saveLoginHistory(accountInfo.getLogin());
        }

        AccessToken accessToken = model.getAccessToken();
        if (accessToken != null) {
            accountStore.setBizTokenId(accessToken.getBizTokenID());
            accountStore.setAccessToken(accessToken.getAccessToken());
            accountStore.setRefreshToken(accessToken.getRefreshToken());
            accountStore.setExpireIn(accessToken.getExpireIn());
            accountStore.setRefreshIn(accessToken.getRefreshIn());
        }

        NeedChangeModel needChangeModel = model.getNeedChange();
        if (needChangeModel != null) {
            accountStore.setNeedChangePassword(needChangeModel.isNeedChangePassword());
            accountStore.setNeedChangeLogin(needChangeModel.isNeedChangeLogin());
            accountStore.setNeedChangeName(needChangeModel.isNeedChangeName());
            accountStore.setNeedChangeContact(needChangeModel.isNeedChangeContact());
            accountStore.setNeedBindMobile(needChangeModel.isNeedBindMobile());
            accountStore.setNeedChangeRepetition(needChangeModel.isNeedChangeRepetition());
        }

        // Called once after all writes, whether or not any part was present.
        accountStore.notifyChanged();
    }

    /**
     * Copies the profile and token fields from the User. User carries no need-change flags, so
     * those keep their stored values.
     */
    public static void saveUser(User user) {
        if (user == null) {
            return;
        }
        final AccountStore accountStore = provider.getAccountStore();
        accountStore.setAccountId(user.getBizAcctId());
        accountStore.setLogin(user.getLogin());
        accountStore.setMaskMobile(user.getMaskMobile());
        accountStore.setName(user.getName());
        accountStore.setContact(user.getContact());
        accountStore.setBgSources(user.getBgSources());

        accountStore.setBizTokenId(user.getBizTokenID());
        accountStore.setAccessToken(user.getAccessToken());
        accountStore.setRefreshToken(user.getRefreshToken());
        accountStore.setExpireIn(user.getExpireIn());
        accountStore.setRefreshIn(user.getRefreshIn());

        accountStore.notifyChanged();
        // Runs after notifyChanged. An empty login leaves the recent-login list untouched.
        saveLoginHistory(user.getLogin());
    }

    /**
     * Always returns a complete model with all three parts, even when nothing is stored. Missing
     * values come back as the store's defaults (0, empty string or false in the Cip store).
     */
    public static TokenBaseModel getTokenBaseModel() {
        final AccountStore accountStore = provider.getAccountStore();

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setId(accountStore.getAccountId());
        accountInfo.setLogin(accountStore.getLogin());
        accountInfo.setMaskMobile(accountStore.getMaskMobile());
        accountInfo.setName(accountStore.getName());
        accountInfo.setContact(accountStore.getContact());
        accountInfo.setBgSources(accountStore.getBgSources());

        // The AccessToken constructor takes no biz token id, so that id is set separately
        // afterwards.
        AccessToken accessToken = new AccessToken(accountStore.getAccessToken(),
                accountStore.getRefreshToken(),
                accountStore.getExpireIn(),
                accountStore.getRefreshIn());
        accessToken.setBizTokenID(accountStore.getBizTokenId());

        NeedChangeModel needChangeModel = new NeedChangeModel();
        needChangeModel.setNeedChangePassword(accountStore.isNeedChangePassword());
        needChangeModel.setNeedChangeLogin(accountStore.isNeedChangeLogin());
        needChangeModel.setNeedChangeName(accountStore.isNeedChangeName());
        needChangeModel.setNeedChangeContact(accountStore.isNeedChangeContact());
        needChangeModel.setNeedBindMobile(accountStore.isNeedBindMobile());
        needChangeModel.setNeedChangeRepetition(accountStore.isNeedChangeRepetition());

        TokenBaseModel tokenModel = new TokenBaseModel();
        tokenModel.setBizAcct(accountInfo);
        tokenModel.setAccessToken(accessToken);
        tokenModel.setNeedChange(needChangeModel);

        return tokenModel;
    }

    /**
     * Mirror of saveUser: it reads the same eleven fields and no need-change flags.
     */
    public static User getUser() {
        User user = new User();
        final AccountStore accountStore = provider.getAccountStore();
        user.setBizAcctId(accountStore.getAccountId());
        user.setLogin(accountStore.getLogin());
        user.setMaskMobile(accountStore.getMaskMobile());
        user.setName(accountStore.getName());
        user.setContact(accountStore.getContact());
        user.setBgSources(accountStore.getBgSources());

        user.setBizTokenID(accountStore.getBizTokenId());
        user.setAccessToken(accountStore.getAccessToken());
        user.setRefreshToken(accountStore.getRefreshToken());
        user.setExpireIn(accountStore.getExpireIn());
        user.setRefreshIn(accountStore.getRefreshIn());
        return user;
    }

    /**
     * The related entry is keyed by the model's login. A model without account info, or with an
     * empty login, is dropped without storing anything.
     */
    public static void saveRelatedTokenModel(@NonNull TokenBaseModel tokenBaseModel) {
        String reLogin = null;
        if (tokenBaseModel.getBizAcct() != null) {
            reLogin = tokenBaseModel.getBizAcct().getLogin();
        }
        if (TextUtils.isEmpty(reLogin)) {
            return;
        }

        provider.getRelatedAccountStore().putTokenModel(reLogin, tokenBaseModel);
    }

    /**
     * Keyed by user.getLogin(), so an existing entry under that login is replaced in the Cip
     * store.
     */
    public static void saveRelatedUser(final @NonNull User user) {
        provider.getRelatedAccountStore().put(user.getLogin(), user);
    }

    public static User getRelatedUser(final String login) {
        return provider.getRelatedAccountStore().get(login);
    }

    public static void removeRelatedUser(final String login) {
        provider.getRelatedAccountStore().remove(login);
    }

    /**
     * Adds the current account to the related accounts under its login. It replaces a related
     * entry with the same login in the returned map only, not in storage.
     */
    public static Map<String, User> getRelatedUsers() {
        final Map<String, User> relatedUsers = provider.getRelatedAccountStore().getAll();
        final User currentUser = getUser();
        relatedUsers.put(currentUser.getLogin(), currentUser);
        return relatedUsers;
    }

    /**
     * Order matters: the current account is copied into the related store before saveUser
     * overwrites it. Swapping the two lines would lose the outgoing account.
     */
    public static void switchUser(final User user) {
        saveRelatedUser(getUser());
        saveUser(user);
    }

    public static HistoryAccountInfo getHistoryAccount(final String login) {
        return provider.getHistoryAccountStore().get(login);
    }

    /**
     * Logins are copied into a new list from a HashMap in the Cip store, so the list order is not
     * defined.
     */
    public static List<String> getHistoryAccountLogins() {
        return new ArrayList<>(provider.getHistoryAccountStore().getAll().keySet());
    }

    /**
     * Stores the password under the login, replacing any earlier one.
     */
    public static void saveHistoryAccount(final String login, final String password) {
        HistoryAccountInfo historyAccountInfo = new HistoryAccountInfo(login, password);
        provider.getHistoryAccountStore().put(login, historyAccountInfo);
    }

    public static void removeHistoryAccount(final String login) {
        provider.getHistoryAccountStore().remove(login);
    }

    /**
     * Keeps at most five recent logins, newest first, as a JSON array. Example: with
     * ["a","b","c","d","e"] stored, login "c" gives ["c","a","b","d","e"]. Login "f" gives six
     * entries, and subList trims them to ["f","a","b","c","d"]. An empty or null login is ignored,
     * and any exception is reported instead of thrown.
     */
    public static void saveLoginHistory(String login) {
        if (TextUtils.isEmpty(login)) {
            return;
        }

        final LoginHistoryStore loginHistoryStore = provider.getLoginHistoryStore();
        String history = loginHistoryStore.getHistory();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        try {
            // Gson returns null for an empty stored string, and the next check turns that into a
            // new list.
            List<String> historyAccounts = gson.fromJson(history, listType);
            if (historyAccounts == null) {
                historyAccounts = new LinkedList<>();
            }
            // Removing first keeps the login from appearing twice once it is reinserted at the
            // front.
            if (historyAccounts.contains(login)) {
                historyAccounts.remove(login);
            }
            historyAccounts.add(0, login);

            int maxNum = 5;
            // subList is a view over the longer list; it is serialized right away, so the view
            // never outlives this call.
            final List<String> newHistoryAccount = historyAccounts.size() > maxNum ? historyAccounts.subList(0, maxNum) : historyAccounts;
            String cacheValue = gson.toJson(newHistoryAccount);
            loginHistoryStore.setHistory(cacheValue);
        } catch (Exception e) {
            ErrorReporter.report("saveLoginAccountToHistory", e);
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed, so
     * callers must check for null.
     */
    public static List<String> getLoginHistory() {
        final LoginHistoryStore loginHistoryStore = provider.getLoginHistoryStore();
        String jsonStr = loginHistoryStore.getHistory();
        List<String> loginAccounts = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return loginAccounts;
        }

        Type listType = new TypeToken<List<String>>() {
        }.getType();
        try {
            loginAccounts = new Gson().fromJson(jsonStr, listType);
        } catch (Exception e) {
            ErrorReporter.report("getAllHistoryAccounts", e);
        }
        return loginAccounts;
    }

    public static void clearHistoryAccounts() {
        provider.getHistoryAccountStore().clear();
    }

    public static void clearLoginHistory() {
        provider.getLoginHistoryStore().clear();
    }

    /**
     * Clears only the current account; related accounts, saved passwords and recent logins stay.
     */
    public static void clearAccounts() {
        provider.getAccountStore().clear();
    }

    public static void clearRelatedAccounts() {
        provider.getRelatedAccountStore().clear();
    }

    /**
     * The version accessors are called by each Cip store's getStoredVersion and onVersionSaved
     * during migration. A value of 0 means the store has never been migrated.
     */
    public static int getAccountStoreVersion() {
        return provider.getVersionStore().getAccountStoreVersion();
    }

    public static void setAccountStoreVersion(int version) {
        provider.getVersionStore().setAccountStoreVersion(version);
    }

    public static int getLoginHistoryVersion() {
        return provider.getVersionStore().getLoginHistoryVersion();
    }

    public static void setLoginHistoryVersion(int version) {
        provider.getVersionStore().setLoginHistoryVersion(version);

    }

    public static int getHistoryAccountVersion() {
        return provider.getVersionStore().getHistoryAccountVersion();
    }

    public static void setHistoryAccountVersion(int version) {
        provider.getVersionStore().setHistoryAccountVersion(version);
    }

    public static int getRelatedAccountVersion() {
        return provider.getVersionStore().getRelatedAccountVersion();
    }

    public static void setRelatedAccountVersion(int version) {
        provider.getVersionStore().setRelatedAccountVersion(version);
    }
}
