/*
 * Persists the current account in the Cip storage "epassport_cip_account", one key per field.
 * Absent strings read as empty, numbers as 0 and flags as false. Both tokens are encrypted on
 * write and decrypted on read, and the background-source list is stored as a JSON string. Creating
 * the store runs migrate: it reads the saved version from the version store and, when that version
 * is below 2, imports the old SharedPreferences file and encrypts a plain refresh token.
 */
package com.meituan.epassport.base.datastore.cip;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.datastore.AccountStore;
import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前的账号信息
 */

public class CipAccountStore extends CipBaseStore implements AccountStore {


    /**
     * Package-private, so instances are created only inside this package. The super constructor
     * opens storage and runs the migration before this constructor returns.
     */
    CipAccountStore() {
        super("epassport_cip_account");
    }

    /**
     * These key strings are the on-disk format, so renaming one makes its existing value
     * unreadable.
     */
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_ACCOUNT_LOGIN = "account_login";
    private static final String KEY_ACCOUNT_MASK_MOBILE = "account_mask_mobile";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCOUNT_CONTACT = "account_contact";
    private static final String KEY_BG_SOURCE_LIST = "bg_source_list";


    private static final String KEY_BIZ_TOKEN_ID = "biz_token_id";
    private static final String KEY_ACCOUNT_TOKEN_ENCRYPT = "account_token_encrypt";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRE_IN = "expire_in";
    private static final String KEY_REFRESH_IN = "refresh_in";

    private static final String KEY_NEED_CHANGE_PASSWORD = "need_change_password";
    private static final String KEY_NEED_CHANGE_LOGIN = "need_change_login";
    private static final String KEY_NEED_CHANGE_NAME = "need_change_name";
    private static final String KEY_NEED_CHANGE_CONTACT = "need_change_contact";
    private static final String KEY_NEED_BIND_MOBILE = "need_bind_mobile";
    private static final String KEY_NEED_CHANGE_REPETITION = "need_change_repetition";

    @Override
    public void setAccountId(int accountId) {
        storage.setInteger(KEY_ACCOUNT_ID, accountId);
    }

    @Override
    public void setLogin(String login) {
        storage.setString(KEY_ACCOUNT_LOGIN, login);
    }

    @Override
    public void setMaskMobile(String maskMobile) {
        storage.setString(KEY_ACCOUNT_MASK_MOBILE, maskMobile);
    }

    @Override
    public void setName(String name) {
        storage.setString(KEY_ACCOUNT_NAME, name);
    }

    @Override
    public void setContact(String contact) {
        storage.setString(KEY_ACCOUNT_CONTACT, contact);
    }

    @Override
    public void setBgSources(List<Integer> bgSources) {
        // Serialized to JSON here and parsed back in getBgSources.
        storage.setString(KEY_BG_SOURCE_LIST, JsonUtils2.toJson(bgSources));
    }

    @Override
    public void setBizTokenId(int bizTokenId) {
        storage.setInteger(KEY_BIZ_TOKEN_ID, bizTokenId);
    }

    @Override
    public void setAccessToken(String token) {
        // Encrypted through BaseStore.encrypt. If encryption yields nothing, an empty string is
        // stored.
        storage.setString(KEY_ACCOUNT_TOKEN_ENCRYPT, encrypt(token));
    }

    @Override
    public void setRefreshToken(String token) {
        // Encrypted like the access token. Values written before version 2 were plain and are
        // converted in onUpgrade.
        storage.setString(KEY_REFRESH_TOKEN, encrypt(token));
    }

    @Override
    public void setExpireIn(int expireIn) {
        storage.setInteger(KEY_EXPIRE_IN, expireIn);
    }

    @Override
    public void setRefreshIn(int refreshIn) {
        storage.setInteger(KEY_REFRESH_IN, refreshIn);
    }

    @Override
    public void setNeedChangePassword(boolean need) {
        storage.setBoolean(KEY_NEED_CHANGE_PASSWORD, need);
    }

    @Override
    public void setNeedChangeLogin(boolean need) {
        storage.setBoolean(KEY_NEED_CHANGE_LOGIN, need);
    }

    @Override
    public void setNeedChangeName(boolean need) {
        storage.setBoolean(KEY_NEED_CHANGE_NAME, need);
    }

    @Override
    public void setNeedChangeContact(boolean need) {
        storage.setBoolean(KEY_NEED_CHANGE_CONTACT, need);
    }

    @Override
    public void setNeedBindMobile(boolean need) {
        storage.setBoolean(KEY_NEED_BIND_MOBILE, need);
    }

    @Override
    public void setNeedChangeRepetition(boolean need) {
        storage.setBoolean(KEY_NEED_CHANGE_REPETITION, need);
    }

    @Override
    public int getAccountId() {
        return storage.getInteger(KEY_ACCOUNT_ID, 0);
    }

    @Override
    public String getLogin() {
        return storage.getString(KEY_ACCOUNT_LOGIN, "");
    }

    @Override
    public String getMaskMobile() {
        return storage.getString(KEY_ACCOUNT_MASK_MOBILE, "");
    }

    @Override
    public String getName() {
        return storage.getString(KEY_ACCOUNT_NAME, "");
    }

    @Override
    public String getContact() {
        return storage.getString(KEY_ACCOUNT_CONTACT, "");
    }

    /**
     * There are three outcomes: nothing stored gives a new empty ArrayList, a null parse result
     * gives Collections.emptyList(), which cannot be modified, and otherwise the parsed list is
     * returned. Callers must not rely on the result being mutable.
     */
    @Override
    public List<Integer> getBgSources() {
        String strBgSources = storage.getString(KEY_BG_SOURCE_LIST, "");
        List<Integer> bgSources = new ArrayList<>();
        if (!TextUtils.isEmpty(strBgSources)) {
            bgSources = JsonUtils2.fromJson(strBgSources, new TypeToken<List<Integer>>() {
            }.getType());
        }
        if (bgSources == null) {
            bgSources = Collections.emptyList();
        }
        return bgSources;
    }

    @Override
    public int getBizTokenId() {
        return storage.getInteger(KEY_BIZ_TOKEN_ID, 0);
    }

    @Override
    public String getAccessToken() {
        // A missing key reads as the empty default, which still goes through decrypt; decrypt
        // never returns null.
        String encrypt = storage.getString(KEY_ACCOUNT_TOKEN_ENCRYPT, "");
        return decrypt(encrypt);
    }

    @Override
    public String getRefreshToken() {
        return decrypt(storage.getString(KEY_REFRESH_TOKEN, ""));
    }

    @Override
    public int getExpireIn() {
        return storage.getInteger(KEY_EXPIRE_IN, 0);
    }

    @Override
    public int getRefreshIn() {
        return storage.getInteger(KEY_REFRESH_IN, 0);
    }

    @Override
    public boolean isNeedChangePassword() {
        return storage.getBoolean(KEY_NEED_CHANGE_PASSWORD, false);
    }

    @Override
    public boolean isNeedChangeLogin() {
        return storage.getBoolean(KEY_NEED_CHANGE_LOGIN, false);
    }

    @Override
    public boolean isNeedChangeName() {
        return storage.getBoolean(KEY_NEED_CHANGE_NAME, false);
    }

    @Override
    public boolean isNeedChangeContact() {
        return storage.getBoolean(KEY_NEED_CHANGE_CONTACT, false);
    }

    @Override
    public boolean isNeedBindMobile() {
        return storage.getBoolean(KEY_NEED_BIND_MOBILE, false);
    }

    @Override
    public boolean isNeedChangeRepetition() {
        return storage.getBoolean(KEY_NEED_CHANGE_REPETITION, false);
    }

    /**
     * The version lives in the separate version store, so reading it here creates CipVersionStore
     * on first use.
     */
    @Override
    public int getStoredVersion() {
        return AccountStoreFacade.getAccountStoreVersion();
    }

    @Override
    public void onVersionSaved(int newVersion) {
        AccountStoreFacade.setAccountStoreVersion(newVersion);
    }

    /**
     * Example: stored version 0 runs both branches, importing the old file and then encrypting the
     * imported refresh token. Version 1 runs only the second branch. At version 2 migrate does not
     * call this at all.
     */
    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        if (oldVersion == 0) {
            // 先初始化登录历史存储，使其在旧文件删除前从同一 sp 完成迁移
            AccountStoreFacade.getLoginHistory();
            /*
                从 SharedPreference 迁移到 Cip
             */
            migrateFromSharedPrefs("account_manager_sp");
        }
        // Reads the raw stored value instead of calling getRefreshToken, because that getter would
        // try to decrypt a value that is still plain. An empty value is left alone.
        if (oldVersion < 2) {
            String refreshToken = storage.getString(KEY_REFRESH_TOKEN, "");
            if (!TextUtils.isEmpty(refreshToken)) {
                storage.setString(KEY_REFRESH_TOKEN, encrypt(refreshToken));
            }
        }
    }

    @Override
    public int getCurrentVersion() {
        // Raising this number makes migrate call onUpgrade with the old stored version the next
        // time the store is created.
        return 2;
    }
}
