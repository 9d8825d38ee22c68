/*
 * Stand-in for the CIP storage SDK's StorageMigrator: copies the entries of the SharedPreferences file
 * named `name` into a StorageCenter.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class StorageMigrator {
    @SuppressWarnings("unchecked")
    public static void importFromSharedPreferences(StorageCenter storage, StorageConfig config, String name) {
        SharedPreferences from = storage.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.getPrefs().edit();
        for (Map.Entry<String, ?> e : from.getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Set) {
                editor.putStringSet(e.getKey(), (Set<String>) v);
            } else if (v != null) {
                editor.putString(e.getKey(), v.toString());
            }
        }
        editor.commit();
    }
}
