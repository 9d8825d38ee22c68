/*
 * Adapts a KeyValueStorage to Android's SharedPreferences interface, so code written against
 * SharedPreferences can read and write that storage. Each read passes its key and default straight
 * to the storage, and edit returns an editor whose put, remove and clear calls write through at
 * once. Registering or unregistering change listeners throws UnsupportedOperationException.
 */
package com.meituan.android.common.locate.util;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.meituan.android.cipstorage.KeyValueStorage;

import java.util.Map;
import java.util.Set;

@Deprecated
public class CipSharedPreferences implements SharedPreferences {
    private KeyValueStorage storage;

    public CipSharedPreferences(KeyValueStorage storage) {
        this.storage = storage;
    }

    @Override
    public Map<String, ?> getAll() {
        return storage.getAll();
    }

    @Nullable
    @Override
    public String getString(String s, @Nullable String s1) {
        // The default is passed through unchanged, so what a missing key returns is decided by the
        // storage.
        return storage.getString(s, s1);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String s, @Nullable Set<String> set) {
        return storage.getStringSet(s, set);
    }

    @Override
    public int getInt(String s, int i) {
        return storage.getInt(s, i);
    }

    @Override
    public long getLong(String s, long l) {
        return storage.getLong(s, l);
    }

    @Override
    public float getFloat(String s, float v) {
        return storage.getFloat(s, v);
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        return storage.getBoolean(s, b);
    }

    @Override
    public boolean contains(String s) {
        return storage.contains(s);
    }

    @Override
    public Editor edit() {
        // Each call gives a new editor, but every editor writes to the same storage and holds no
        // pending changes of its own.
        return new CipEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Callers that rely on change notifications cannot use this class; both registration and
        // unregistration throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes go straight to the backing storage, so commit and apply have nothing left to do.
     */
    public class CipEditor implements Editor {

        @Override
        public Editor putString(String s, @Nullable String s1) {
            storage.putString(s, s1);
            return this;
        }

        @Override
        public Editor putStringSet(String s, @Nullable Set<String> set) {
            storage.putStringSet(s, set);
            return this;
        }

        @Override
        public Editor putInt(String s, int i) {
            storage.putInt(s, i);
            return this;
        }

        @Override
        public Editor putLong(String s, long l) {
            storage.putLong(s, l);
            return this;
        }

        @Override
        public Editor putFloat(String s, float v) {
            storage.putFloat(s, v);
            return this;
        }

        @Override
        public Editor putBoolean(String s, boolean b) {
            storage.putBoolean(s, b);
            return this;
        }

        @Override
        public Editor remove(String s) {
            storage.remove(s);
            return this;
        }

        @Override
        public Editor clear() {
            // Because writes are immediate, call order matters: putInt then clear removes the new
            // value, whereas a standard SharedPreferences editor applies clear before the other
            // changes at commit.
            storage.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // Returns true whatever the earlier put calls did, since there is nothing buffered to
            // write here.
            return true;
        }

        @Override
        public void apply() {
        }
    }
}
