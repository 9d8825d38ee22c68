/*
 * Tracks the traffic of each network request from creation to completion in a map keyed by an
 * increasing request id. Finished or failed records go to a background handler and to registered
 * listeners. Callers get an id from nextRequestId, call createRecord, feed in headers, body sizes,
 * the response and the detail under that id, then end with finishRecord or failRecord, which
 * remove the entry. Calls for an id that has no record are ignored. The singleton sets up its
 * handler thread and app-state callbacks on the first getInstance call made while traffic is
 * enabled, and a cleanup task drops entries older than thirty minutes.
 */
package com.meituan.metrics.traffic;

import android.support.annotation.Nullable;
import android.support.annotation.CheckResult;
import android.text.TextUtils;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.ConfigManager;
import com.meituan.metrics.config.TrafficConfig;
import com.meituan.metrics.traffic.report.TrafficReportHelper;
import com.meituan.metrics.util.TaskStats;
import com.meituan.android.common.metricx.helpers.AppStateHelper;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.sankuai.android.jarvis.ThreadPools;
import com.sankuai.meituan.retrofit2.ext.ResponseExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class TrafficManager implements AppStateHelper.StateListener, AppStateHelper.StateObserver {
    public static final int TYPE_API = 0;
    public static final int TYPE_STATIC = 1;

    //存储requestId到requestRecord的映射
    private final ConcurrentHashMap<Integer, TrafficRecord> records = new ConcurrentHashMap<>();

    /**
     * Null until init runs. Most paths skip sending while it is null, so records can be collected
     * before initialisation but are not reported.
     */
    private TrafficHandler handler;

    private final List<TrafficListener> listeners = new CopyOnWriteArrayList<>();

    private final List<PageObserver> pageObservers = new CopyOnWriteArrayList<>();

    private final List<TrafficReporter> reporters = new CopyOnWriteArrayList<>();

    /**
     * Static, so ids are unique across the process; incrementAndGet makes the first id 1.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    // 定时清理超时的记录
    private static final long RECORD_TIMEOUT = 1000 * 60 * 30;

    /**
     * Runs on the handler thread while request threads may still change the map. ConcurrentHashMap
     * iteration tolerates this, and get can return null for a key removed in between, hence the
     * null check. For example, a record that started 1,800,000 ms ago meets the >= test and is
     * removed.
     */
    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            ArrayList<Integer> timeoutKeys = new ArrayList<>();
            for (Integer key : records.keySet()) {
                TrafficRecord record = records.get(key);
                if (record != null && (now - record.startTime >= RECORD_TIMEOUT)) {
                    timeoutKeys.add(key);
                }
            }
            for (Integer key : timeoutKeys) {
                records.remove(key);
            }
        }
    };

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static TrafficManager instance;

    private volatile boolean initialized = false;

    /**
     * Stored and returned as given; defaults to 0.
     */
    private static volatile int scene = 0;

    private TrafficManager() {
    }

    /**
     * The casts pick the observer and the listener overloads, so both app-state callbacks are
     * registered. The initialized flag is set last.
     */
    public void init() {
        handler = new TrafficHandler(ThreadPools.createHandlerThread("metrics-traffic"));
        AppStateHelper.getInstance().addStateObserver((AppStateHelper.StateObserver) this);
        AppStateHelper.getInstance().addStateListener((AppStateHelper.StateListener) this);
        initialized = true;
    }

    /**
     * 获取流量统计快照{@link TaskStats}
     */
    @Nullable
    @CheckResult
    public TaskStats getSnapshot() {
        if (handler != null) {
            return handler.getTaskStats();
        }
        return null;
    }

    /**
     * Creation and initialisation are guarded separately. While traffic is disabled an
     * uninitialised instance is returned, and a later call made after traffic is enabled
     * initialises it once.
     */
    public static TrafficManager getInstance() {
        if (instance == null) {
            synchronized (TrafficManager.class) {
                if (instance == null) {
                    instance = new TrafficManager();
                }
            }
        }
        if (!instance.initialized && ConfigManager.getInstance().isTrafficEnabled()) {
            synchronized (TrafficManager.class) {
                if (!instance.initialized) {
                    instance.init();
                }
            }
        }
        return instance;
    }

    int nextRequestId() {
        return requestCounter.incrementAndGet();
    }

    /**
     * When traffic is disabled nothing is stored, so every later per-id call for this request
     * becomes a no-op.
     */
    void createRecord(int requestId, String url) {
        if (ConfigManager.getInstance().isTrafficEnabled()) {
            records.put(requestId, new TrafficRecord(url));
        }
    }

    void setRequestHeaders(int requestId, String url, Map<String, List<String>> headers) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        record.setRequestHeaders(url, headers);
    }

    void setRequestBodySize(int requestId, long bodySize) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        // Negative sizes are clamped, so -1 is stored as 0.
        record.setRequestBodySize(Math.max(0, bodySize));
    }

    void onResponse(int requestId, int statusCode, String mimeType, Map<String, List<String>> headers) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        // The type is resolved only while it is still -1, so a later response for the same id does
        // not reclassify it.
        if (record.type == -1) {
            record.type = resolveType(record.url, headers);
        }
        // 流量分发耗时
        if (record.detail != null && record.detail.dispatchDuration < 0) {
            record.detail.dispatchStart = record.startTime;
            record.detail.dispatchEnd = System.currentTimeMillis();
            record.detail.dispatchDuration = record.detail.dispatchEnd - record.detail.dispatchStart;
        }
        record.setResponseCode(statusCode);
        record.setResponseHeaders(mimeType, headers);
        // Any code other than 200, including 204 or 304, ends the record here. Later
        // setResponseBodySize or finishRecord calls for this id then find nothing.
        if (statusCode != 200) {
            // 非200状态码是错误的，发送详情，并清理
            failRecord(requestId, null);
        }
    }

    void setResponseBodySize(int requestId, long bodySize) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        record.setResponseBodySize(Math.max(0, bodySize));
    }

    /**
     * Returns -1 for an empty URL and 3 when there is no config. It returns 1 only when the static
     * pattern matches and the first Content-Type value contains CSS, HTML or JavaScript. A static
     * URL with any other content type falls through to the API check (0), then the JSONP check
     * (2), then 3.
     */
    private int resolveType(String url, Map<String, List<String>> headers) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        TrafficConfig trafficConfig = MetricsManager.getInstance().getTrafficConfig();
        if (trafficConfig == null) {
            return 3;
        }

        if (matchesPattern(trafficConfig.getStaticPattern(), url)) {
            String contentType = null;
            if (headers != null) {
                List<String> values = headers.get("Content-Type");
                if (values != null && values.size() > 0) {
                    contentType = values.get(0);
                }
            }
            if (!TextUtils.isEmpty(contentType)
                    && (contentType.contains("text/css") || contentType.contains("text/html")
                    || contentType.contains("application/x-javascript") || contentType.contains("application/javascript"))) {
                return 1;
            }
        }

        if (matchesPattern(trafficConfig.getApiPattern(), url)) {
            return 0;
        } else if (matchesPattern(trafficConfig.getJsonpPattern(), url)) {
            return 2;
        }
        return 3;
    }

    /**
     * The entry is removed before the report-disabled check, so a disabled config still drops it.
     * A record with a detail is sent under 1003, with the send cost when it is positive. It is
     * also counted under 1000 and passed to listeners on the calling thread when there is no
     * detail or when the detail sets countTraffic.
     */
    void finishRecord(int requestId) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        records.remove(requestId);
        TrafficConfig trafficConfig = MetricsManager.getInstance().getTrafficConfig();
        if (trafficConfig != null && trafficConfig.isReportDisabled()) {
            return;
        }
        record.endTime = System.currentTimeMillis();
        record.duration = record.endTime - record.startTime;

        boolean needReportDetail = record.detail != null;
        boolean needCountTraffic = record.detail == null || record.detail.countTraffic;
        if (needReportDetail && handler != null) {
            // 发送耗时
            long sendTime = TrafficReportHelper.getSendTime(record.detail);
            if (sendTime > 0) {
                handler.sendRecordWithCost(1003, record, sendTime);
            } else {
                handler.sendRecord(1003, record);
            }
        }
        if (needCountTraffic) {
            if (handler != null) {
                handler.sendRecord(1000, record);
            }
            for (TrafficListener listener : listeners) {
                listener.onTrafficRecord(record);
            }
        }
    }

    /**
     * Uses the value returned by remove, so a record is dropped without any report when the
     * handler is null. Unlike finishRecord, it does not check isReportDisabled, set endTime or
     * duration, or notify listeners.
     */
    void failRecord(int requestId, Throwable exception) {
        TrafficRecord record = records.remove(requestId);
        if (record == null || handler == null) {
            return;
        }
        boolean needReportDetail = record.detail != null;
        boolean needCountTraffic = record.detail == null || record.detail.countTraffic;
        if (needReportDetail) {
            // 流量分发耗时
            if (record.detail != null && record.detail.dispatchDuration < 0) {
                record.detail.dispatchStart = record.startTime;
                record.detail.dispatchEnd = System.currentTimeMillis();
                record.detail.dispatchDuration = record.detail.dispatchEnd - record.detail.dispatchStart;
            }

            // Null when the call comes from onResponse for a non-200 code.
            record.detail.exception = exception;
            // 发送耗时
            long sendTime = TrafficReportHelper.getSendTime(record.detail);
            if (sendTime > 0) {
                handler.sendRecordWithCost(1003, record, sendTime);
            } else {
                handler.sendRecord(1003, record);
            }
        }
        if (needCountTraffic) {
            handler.sendRecord(1000, record);
        }
    }

    void setDetail(int requestId, TrafficRecord.Detail detail) {
        TrafficRecord record = records.get(requestId);
        if (record == null) {
            return;
        }
        record.setDetail(detail);
        // The response extension is captured at the moment the detail is attached, and only when
        // the helper enables it.
        if (detail != null && TrafficReportHelper.isResponseExtEnabled()) {
            detail.responseExt = ResponseExt.get();
        }
    }

    TrafficRecord getRecord(int requestId) {
        return records.get(requestId);
    }

    /**
     * Each call posts another delayed cleanup. onBackground removes pending runs and runs the
     * cleanup at once.
     */
    public void scheduleCleanup() {
        if (handler != null) {
            handler.sendEvent(1001);
            handler.postDelayed(cleanupTask, RECORD_TIMEOUT);
        }
    }

    @Override
    public void onBackground() {
        if (handler != null) {
            handler.removeCallbacks(cleanupTask);
            handler.post(cleanupTask);
        }
    }

    @Override
    public void onForeground() {
        scheduleCleanup();
    }

    public void addListener(TrafficListener listener) {
        listeners.add(listener);
    }

    public void addPageObserver(PageObserver pageObserver) {
        pageObservers.add(pageObserver);
    }

    /**
     * Returns the live list; iterating a CopyOnWriteArrayList works on a snapshot, so concurrent
     * adds are safe during iteration.
     */
    public List<PageObserver> getPageObservers() {
        return pageObservers;
    }

    public void addReporter(TrafficReporter reporter) {
        reporters.add(reporter);
    }

    public List<TrafficReporter> getReporters() {
        return reporters;
    }

    /**
     * Bypasses the records map and sends a type-5 record directly; does nothing before init.
     */
    public void recordTraffic(String url, long txBytes, long rxBytes) {
        if (handler == null) {
            return;
        }
        TrafficRecord record = new TrafficRecord(url);
        record.type = 5;
        record.txBytes = txBytes;
        record.rxBytes = rxBytes;
        handler.sendRecord(1000, record);
    }

    public static void setScene(int sceneId) {
        scene = sceneId;
    }

    public static int getScene() {
        return scene;
    }

    /**
     * Pattern.matches requires the whole URL to match. A null or invalid pattern throws, which is
     * logged and treated as no match.
     */
    private boolean matchesPattern(String pattern, String url) {
        try {
            return Pattern.matches(pattern, url);
        } catch (Throwable th) {
            MetricxLogger.getInstance().d(th.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Sends an externally built record under 1004 without touching the records map.
     */
    public void reportRecord(TrafficRecord record) {
        handler.sendRecord(1004, record);
    }
}
