/*
 * Persists log monitor data in a private SharedPreferences file: a file-creation day stored as a
 * long, plus two integer maps (count per type and size per type). Each map entry is stored as its
 * own int under a prefixed key, and loading scans every stored entry for that prefix.
 */
package com.dianping.networklog.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.networklog.LogFileNames;

import java.util.HashMap;
import java.util.Map;

/**
 * 持久化存储层，只负责读写 SharedPreferences，不包含业务逻辑。
 * 内部 Map→SP 的序列化为私有实现细节。
 */
class LogMonitorStore {

    private static final String SP_NAME = "logan_log_monitor_sp_v1";
    private static final String KEY_FILE_CREATE_TIME_DAY = "file_create_time_day";
    private static final String KEY_LOG_TYPE_COUNT_PREFIX = "log_type_count_";
    private static final String KEY_LOG_TYPE_SIZE_PREFIX = "log_type_size_";

    private final SharedPreferences prefs;

    public LogMonitorStore(Context context) {
        prefs = LogFileNames.getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
    }

    public long getFileCreateTime() {
        // Returns -1 when no creation day has been stored yet.
        return prefs.getLong(KEY_FILE_CREATE_TIME_DAY, -1L);
    }

    public void setFileCreateTime(long time) {
        prefs.edit().putLong(KEY_FILE_CREATE_TIME_DAY, time).apply();
    }

    public void saveTypeCount(Map<Integer, Integer> map) {
        saveIntMap(KEY_LOG_TYPE_COUNT_PREFIX, map);
    }

    public Map<Integer, Integer> loadTypeCount() {
        return loadIntMap(KEY_LOG_TYPE_COUNT_PREFIX);
    }

    public void saveTypeSize(Map<Integer, Integer> map) {
        saveIntMap(KEY_LOG_TYPE_SIZE_PREFIX, map);
    }

    public Map<Integer, Integer> loadTypeSize() {
        return loadIntMap(KEY_LOG_TYPE_SIZE_PREFIX);
    }

    @SuppressLint("ApplySharedPref")
    public void clearAll() {
        // Uses commit rather than apply, so the clear is written to storage before the method
        // returns.
        prefs.edit().clear().commit();
    }

    // ---- 内部工具：将 Map<Integer,Integer> 展开为 SP key-value 对 ----

    private void saveIntMap(String prefix, Map<Integer, Integer> map) {
        // A null map is ignored. Keys missing from the map are never removed, so earlier entries
        // stay until clearAll.
        if (map == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            editor.putInt(prefix + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private Map<Integer, Integer> loadIntMap(String prefix) {
        Map<String, ?> all = prefs.getAll();
        if (all == null) return null;
        Map<Integer, Integer> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith(prefix)) {
                try {
                    // For example, "log_type_count_3" yields type 3; a key with a non-numeric
                    // suffix is skipped, and so is any value that is not an Integer.
                    int typeId = Integer.parseInt(key.substring(prefix.length()));
                    if (entry.getValue() instanceof Integer) {
                        result.put(typeId, (Integer) entry.getValue());
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return result;
    }
}
