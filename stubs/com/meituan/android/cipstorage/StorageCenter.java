/*
 * Stand-in for the CIP storage SDK's StorageCenter (a named key-value store of the maker's, not served by
 * any registry). Each store is backed by the Android SharedPreferences file of the same name; files go
 * under the app's files dir.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class StorageCenter {
    private final Context context;
    private final SharedPreferences prefs;

    private StorageCenter(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static StorageCenter getInstance(Context context, String name) {
        return new StorageCenter(context, name);
    }

    public static StorageCenter instance(Context context, String name) {
        return getInstance(context, name);
    }

    Context getContext() {
        return context;
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean setBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return setBoolean(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean setLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean setInteger(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean setString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean clear() {
        return prefs.edit().clear().commit();
    }
}
