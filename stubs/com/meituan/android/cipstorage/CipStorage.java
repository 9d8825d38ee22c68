/*
 * Stand-in for the CIP storage SDK's CipStorage (a named store of the maker's SDK); callers only open
 * one, so it wraps the StorageCenter of the same name.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

public class CipStorage {
    private final StorageCenter storage;

    private CipStorage(StorageCenter storage) {
        this.storage = storage;
    }

    public static CipStorage getInstance(Context context, String name, int mode) {
        return new CipStorage(StorageCenter.getInstance(context, name));
    }
}
