/*
 * Base for versioned stores. migrate compares the stored version with the code version, runs the
 * upgrade hook and records the new version. encrypt and decrypt wrap EncryptionUtils with a fixed
 * key and turn an empty or null result into an empty string, so neither ever returns null.
 */
package com.meituan.epassport.base.datastore;

import android.text.TextUtils;

import com.meituan.epassport.base.utils.EncryptionUtils;

/**
 * 账号数据基础抽象类。
 */

public abstract class BaseStore implements VersionedStore {


    /**
     * Nothing runs when the stored version equals or exceeds the current one. The new version is
     * recorded only after onUpgrade returns.
     */
    protected void migrate() {
        int savedVersion = getStoredVersion();
        int currentVersion = getCurrentVersion();
        if (currentVersion > savedVersion) {
            onUpgrade(savedVersion, currentVersion);
            onVersionSaved(currentVersion);
        }
    }

    @Override
    public void onVersionSaved(int newVersion) {
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
    }

    @Override
    public int getStoredVersion() {
        return 0;
    }

    @Override
    public int getCurrentVersion() {
        return 0;
    }

    protected String encrypt(String token) {
        String result = EncryptionUtils.encrypt("Epassport", token);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    protected String decrypt(String token) {
        String result = EncryptionUtils.decrypt("Epassport", token);
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
