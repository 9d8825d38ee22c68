package com.meituan.epassport.base.datastore;

/**
 * A store that knows its data version and upgrades its data when the version goes up.
 */
public interface VersionedStore {

    int getStoredVersion();

    int getCurrentVersion();

    void onUpgrade(int oldVersion, int newVersion);

    void onVersionSaved(int newVersion);

    void notifyChanged();

    void clear();
}
