/*
 * Aggregates the traffic of one URL: total bytes, Wi-Fi bytes, a request count, and per-page and
 * per-process byte totals, serialised by Gson under the annotated names. The constructor accounts
 * for the first request. add, addPageTraffic and addProcessTraffic accumulate further ones and are
 * called separately, so add alone leaves the page and process maps unchanged. compareTo orders
 * summaries by total, descending.
 */
package com.meituan.metrics.traffic;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TrafficSummary implements Comparable {
    /**
     * The pages map stores the number of distinct named pages under this key, alongside the
     * per-page totals.
     */
    private static String PAGE_COUNT_KEY = "pageCount";

    @SerializedName("url")
    private String url;

    @SerializedName("total")
    private long total;

    @SerializedName("count")
    private int count;

    @SerializedName("wifi")
    private long wifi;

    @SerializedName("pages")
    private HashMap<String, Long> pages = new HashMap<>();

    @SerializedName("process")
    private HashMap<String, Long> process = new HashMap<>();

    /**
     * Casting a non-TrafficSummary throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByTotal((TrafficSummary) another);
    }

    /**
     * An empty page name starts the page count at 0. When isWifi is false, wifi stays 0.
     */
    TrafficSummary(String url, long total, String pageName, String processName, boolean isWifi) {
        this.url = url;
        this.total = total;
        if (isWifi) {
            this.wifi = total;
        }
        if (!TextUtils.isEmpty(pageName)) {
            pages.put(pageName, total);
            pages.put(PAGE_COUNT_KEY, 1L);
        } else {
            pages.put(PAGE_COUNT_KEY, 0L);
        }
        process.put(processName, total);
        count = 1;
    }

    /**
     * Descending order: with totals 500 and 200, comparing the 500 summary to the 200 summary
     * returns -1, so 500 sorts first.
     */
    public int compareByTotal(TrafficSummary summary) {
        if (summary.total > this.total) {
            return 1;
        } else if (summary.total < this.total) {
            return -1;
        } else {
            return 0;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void add(long traffic, boolean isWifi) {
        this.total += traffic;
        if (isWifi) {
            this.wifi += traffic;
        }
        count++;
    }

    /**
     * For example, {A:100, pageCount:1} plus (B, 50) gives {A:100, B:50, pageCount:2}, and then
     * (A, 30) makes A 130.
     */
    public void addPageTraffic(String pageName, long traffic) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (pages.containsKey(pageName)) {
            traffic += pages.get(pageName);
        } else {
            // 如果pages中没有pageName，需要将PAGE_COUNT_KEY的值加1
            long pageCount = pages.get(PAGE_COUNT_KEY).longValue();
            pages.put(PAGE_COUNT_KEY, pageCount + 1L);
        }
        pages.put(pageName, traffic);
    }

    public void addProcessTraffic(String processName, long traffic) {
        if (process.containsKey(processName)) {
            traffic += process.get(processName);
        }
        process.put(processName, traffic);
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }
}
