/*
 * Keeps saved passwords in the Cip storage "epassport_cip_history_account", using the login as key
 * and the encrypted password as value. getAll and getSize treat every entry as one account.
 * Migrating from version 0 imports the old SharedPreferences file, and any version below 2 has its
 * plain values encrypted in place.
 */
package com.meituan.epassport.base.datastore.cip;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.datastore.HistoryAccountStore;

import java.util.HashMap;
import java.util.Map;

public class CipHistoryAccountStore extends CipBaseStore implements HistoryAccountStore {

    CipHistoryAccountStore() {
        super("epassport_cip_history_account");
    }


    @Override
    public void put(String login, @NonNull HistoryAccountInfo historyAccountInfo) {
        storage.setString(login, encrypt(historyAccountInfo.getPassword()));
    }

    @Override
    public HistoryAccountInfo get(String login) {
        // A missing login still returns a HistoryAccountInfo rather than null, with the password
        // decrypted from the empty default.
        String password = decrypt(storage.getString(login, ""));
        return new HistoryAccountInfo(login, password);
    }

    @Override
    public void update(String login, @NonNull HistoryAccountInfo historyAccountInfo) {
        put(login, historyAccountInfo);
    }

    @Override
    public void remove(String login) {
        storage.remove(login);
    }

    @Override
    public int getSize() {
        return storage.getAll().size();
    }

    @NonNull
    @Override
    public Map<String, HistoryAccountInfo> getAll() {
        Map<String, ?> accountMap = (Map<String, ?>) storage.getAll();

        if (accountMap == null || accountMap.size() == 0) {
            return new HashMap<>(0);
        }

        Map<String, HistoryAccountInfo> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : accountMap.entrySet()) {
            // Non-string values are skipped. decrypt never returns null, so every string entry is
            // kept, with an empty password when decryption yields nothing.
            String value = entry.getValue() instanceof String ? decrypt((String) entry.getValue()) : null;
            if (value != null) {
                HistoryAccountInfo historyAccountInfo = new HistoryAccountInfo(entry.getKey(), value);
                result.put(entry.getKey(), historyAccountInfo);
            }
        }
        return result;
    }

    @Override
    public int getStoredVersion() {
        return AccountStoreFacade.getHistoryAccountVersion();
    }

    @Override
    public void onVersionSaved(int newVersion) {
        AccountStoreFacade.setHistoryAccountVersion(newVersion);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // From version 0 both steps run, so imported plain passwords are encrypted right after the
        // import.
        if (oldVersion == 0) {
            /*
                从 SharedPreference 迁移到 Cip
             */
            migrateFromSharedPrefs("sp_epassport_history_account");
        }
        if (oldVersion < 2) {
            encryptStoredValues();
        }

    }

    private void encryptStoredValues() {
        Map<String, ?> accountMap = (Map<String, ?>) storage.getAll();
        if (accountMap == null) {
            return;
        }
        // Iterates over a copy, so that writing back through setString cannot disturb the map
        // being looped over.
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
