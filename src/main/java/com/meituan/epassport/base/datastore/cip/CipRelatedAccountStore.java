/*
 * Keeps other signed-in accounts in the Cip storage "epassport_cip_related_account", one entry per
 * login, whose value is the User serialized to JSON and then encrypted. TokenBaseModel input is
 * converted to a User first, so both put paths store the same format, and reads decrypt and then
 * parse. Version 0 data is imported from SharedPreferences, and data from any version below 2 is
 * encrypted in place.
 */
package com.meituan.epassport.base.datastore.cip;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.datastore.RelatedAccountStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.JsonUtils2;
import com.meituan.epassport.base.utils.UserConverter;

import java.util.HashMap;
import java.util.Map;

public class CipRelatedAccountStore extends CipBaseStore implements RelatedAccountStore {

    CipRelatedAccountStore() {
        super("epassport_cip_related_account");
    }

    @Override
    public void putTokenModel(String login, @NonNull TokenBaseModel tokenBaseModel) {
        User user = UserConverter.toUser(tokenBaseModel);
        // Serializes before encrypting; get and getAll reverse exactly this order.
        storage.setString(login, encrypt(JsonUtils2.toJson(user)));
    }

    @Override
    public void put(String login, @NonNull User user) {
        storage.setString(login, encrypt(JsonUtils2.toJson(user)));
    }

    @Override
    public User get(String login) {
        // A missing login runs the same decrypt and parse steps on the empty default rather than
        // returning early.
        String jsonStr = decrypt(storage.getString(login, ""));
        return JsonUtils2.fromJson(jsonStr, User.class);
    }

    @Override
    public void updateTokenModel(String login, @NonNull TokenBaseModel tokenBaseModel) {
        putTokenModel(login, tokenBaseModel);
    }

    @Override
    public void update(String login, @NonNull User user) {
        put(login, user);
    }

    @Override
    public void remove(String login) {
        storage.remove(login);
    }

    @Override
    public int getSize() {
        return storage.getAll().size();
    }

    @Override
    public @NonNull
    Map<String, User> getAll() {
        Map<String, ?> allRelatedAccounts = (Map<String, ?>) storage.getAll();

        if (allRelatedAccounts == null || allRelatedAccounts.size() == 0) {
            return new HashMap<>(0);
        }

        Map<String, User> result = new HashMap<>();
        // Entries that are not strings, or that do not parse to a User, are left out, so getAll
        // can hold fewer entries than getSize reports.
        for (Map.Entry<String, ?> entry : allRelatedAccounts.entrySet()) {
            if (entry.getValue() instanceof String) {
                String jsonData = decrypt((String) entry.getValue());
                User user = JsonUtils2.fromJson(jsonData, User.class);
                if (user != null) {
                    result.put(entry.getKey(), user);
                }
            }
        }
        return result;
    }

    @Override
    public int getStoredVersion() {
        return AccountStoreFacade.getRelatedAccountVersion();
    }

    @Override
    public void onVersionSaved(int newVersion) {
        AccountStoreFacade.setRelatedAccountVersion(newVersion);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        if (oldVersion == 0) {
            /*
                从 SharedPreference 迁移到 Cip
             */
            migrateFromSharedPrefs("sp_epassport_related_account");
        }
        if (oldVersion < 2) {
            // Encrypts the plain JSON stored before version 2 so that get can decrypt it.
            encryptStoredValues();
        }

    }

    private void encryptStoredValues() {
        Map<String, ?> accountMap = (Map<String, ?>) storage.getAll();
        if (accountMap == null) {
            return;
        }
        // Loops over a copy, so that writing back through setString cannot disturb the map being
        // iterated.
        for (Map.Entry<String, Object> entry : new HashMap<String, Object>(accountMap).entrySet()) {
            if (entry.getValue() instanceof String) {
                storage.setString(entry.getKey(), encrypt((String) entry.getValue()));
            }
        }
    }

    @Override
    public int getCurrentVersion() {
        return 2;
    }
}
