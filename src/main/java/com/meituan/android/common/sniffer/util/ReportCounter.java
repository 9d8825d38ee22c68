/*
 * Keeps per-key report counts in memory and writes them in batches to the "sniffer_sp"
 * SharedPreferences. init must run first: until then, getters return Integer.MAX_VALUE and setters
 * do nothing. Each setter stores its value in a map and calls flushIfNeeded. That call writes both
 * maps plus the report date once 30 seconds have passed since the last flush, or once either map
 * holds 100 keys.
 */
package com.meituan.android.common.sniffer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点 上报次数 控制器
 */
public class ReportCounter {

    private static final String SP_NAME = "sniffer_sp";

    private static final String REPORT_DATE_KEY = "report_date";

    private static final long FLUSH_INTERVAL_MS = 30000L;
    private static final long MAX_PENDING = 100L;

    private static ReportCounter INSTANCE = new ReportCounter();

    public static ReportCounter getInstance() {
        return INSTANCE;
    }

    private ReportCounter() {

    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Unflushed values, which getters prefer over stored ones; both maps share one preferences key
     * space, so a key used in both is stored with the value from otherCounts, written last.
     */
    private HashMap<String, Integer> counts = new HashMap<>();
    private HashMap<String, Integer> otherCounts = new HashMap<>();

    private long lastFlushTime;

    private String reportDate = "";

    private static volatile boolean initialized = false;

    public void init(@NonNull Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        reportDate = prefs.getString(REPORT_DATE_KEY, "");
        lastFlushTime = TimeUtil.now();
        initialized = true;
    }

    public int getCount(@NonNull String key) {
        if (!initialized) {
            // 没有初始化，不允许上报，返回最大值，视为已达上限
            return Integer.MAX_VALUE;
        }
        if (counts.containsKey(key)) {
            return counts.get(key);
        }
        return prefs.getInt(key, 0);
    }

    public void setCount(@NonNull String key, int count) {
        if (!initialized) {
            return;
        }
        counts.put(key, count);
        flushIfNeeded();
    }

    public int getOtherCount(@NonNull String key) {
        if (!initialized) {
            // 没有初始化，不允许上报，返回最大值，视为已达上限
            return Integer.MAX_VALUE;
        }
        if (otherCounts.containsKey(key)) {
            return otherCounts.get(key);
        }
        return prefs.getInt(key, 0);
    }

    public void setOtherCount(@NonNull String key, int count) {
        if (!initialized) {
            return;
        }
        otherCounts.put(key, count);
        flushIfNeeded();
    }

    public String getReportDate() {
        return reportDate;
    }

    /**
     * Unlike the count setters, this runs without an init check; before init, flush returns early,
     * so the date is kept only in memory.
     */
    public void setReportDate(String date) {
        reportDate = date;
        flushIfNeeded();
    }

    public void clear() {
        if (!initialized) {
            return;
        }
        // editor.clear removes every stored key, including the saved report date, but reportDate
        // in memory keeps its value and is written back at the next flush.
        editor.clear().apply();
        counts.clear();
        otherCounts.clear();
    }

    private void flushIfNeeded() {
        long current = TimeUtil.now();
        // Example: after a flush at 10000 ms, a setCount at 35000 ms writes only if a map has
        // reached 100 keys, while one at 40000 ms always writes.
        if (current - lastFlushTime >= FLUSH_INTERVAL_MS || counts.size() >= MAX_PENDING || otherCounts.size() >= MAX_PENDING) {
            flush();
        }
    }

    private void flush() {
        if (!initialized) {
            return;
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        counts.clear();
        for (Map.Entry<String, Integer> entry : otherCounts.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        otherCounts.clear();
        editor.putString(REPORT_DATE_KEY, reportDate);
        editor.apply();
        lastFlushTime = TimeUtil.now();
    }

    public void forceFlush() {
        flush();
    }

}
