/*
 * Process-wide singleton holding one value per key together with the elapsed-realtime moment it
 * was stored. get returns the value only while it is young enough and drops it once stale.
 */
package com.meituan.android.common.locate.api;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

class ResultCache {

    private static volatile ResultCache instance;
    private final Map<String, CacheEntry> entries = new HashMap<>();

    private ResultCache() {
    }

    static ResultCache getInstance() {
        if (instance == null) {
            synchronized (ResultCache.class) {
                if (instance == null) {
                    instance = new ResultCache();
                }
            }
        }
        return instance;
    }

    private static class CacheEntry {
        Object value;
        long timestamp;

        CacheEntry(Object value) {
            this.value = value;
            this.timestamp = SystemClock.elapsedRealtime();
        }
    }

    synchronized void put(String key, Object value) {
        CacheEntry entry = new CacheEntry(value);
        entries.put(key, entry);
    }

    synchronized Object get(String key, long maxAge) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: a value stored at 10000 with maxAge 2000 is returned by a get at 12000, while a
        // get at 12001 removes it and returns null.
        if (now - entry.timestamp <= maxAge) {
            return entry.value;
        }
        entries.remove(key);
        return null;
    }
}
