/*
 * Process-wide string map held as a singleton, created when the holder class is first loaded.
 * Lookups return "" for a null key, an empty key or a key that is not stored.
 */
package com.meituan.android.base.util;

import android.text.TextUtils;

import java.util.HashMap;

public class StringCache {

    private HashMap<String, String> mainMap = new HashMap<>();
    private HashMap<String, String> altMap = new HashMap<>();

    private StringCache() {
    }

    public static StringCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getValue(String key) {
        // A key stored with a null value returns null, because containsKey is still true for it.
        return !TextUtils.isEmpty(key) && mainMap.containsKey(key) ? mainMap.get(key) : "";
    }

    public void putValue(String key, String value) {
        mainMap.put(key, value);
    }

    public String getValueSafe(String key) {
        return !TextUtils.isEmpty(key) && mainMap.containsKey(key) ? mainMap.get(key) : "";
    }

    public void putAltValue(String key, String value) {
        altMap.put(key, value);
    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class.
         */
        public static final StringCache INSTANCE = new StringCache();
    }
}
