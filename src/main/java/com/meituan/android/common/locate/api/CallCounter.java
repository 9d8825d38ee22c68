/*
 * Accumulates call counts per key in a static map until dumpAndClear returns them as one string
 * and empties the map.
 */
package com.meituan.android.common.locate.api;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口调用次数统计类
 */
public class CallCounter {
    private static Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void increment(String key, Integer diff) {
        // The lock makes reading and then writing a count atomic across threads; empty keys are
        // ignored.
        synchronized (counts) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Integer old = counts.get(key);
            if (old == null) {
                counts.put(key, diff);
            } else {
                Integer n = old + diff;
                counts.put(key, n);
            }
        }
    }

    public static String dumpAndClear() {
        synchronized (counts) {
            // Returns null when nothing has been counted since the last dump.
            if (counts.size() == 0) {
                return null;
            }
            String result = counts.toString();
            counts.clear();
            return result;
        }
    }
}
