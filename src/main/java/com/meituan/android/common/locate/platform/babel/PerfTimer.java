/*
 * Collects timing entries for one named report in a concurrent map. markStart and markEnd store a
 * span's start, end and cost, putTag stores extra values, and flushToShared copies a span into a
 * linked timer's map; all four skip keys already present, so the first value wins. whenFinished
 * posts a task to the handler thread that sends the map to BabelReporter and then reports
 * STATE_DONE to the callback. A timer with a null name ignores marks and tags, and one with a null
 * handler never reports.
 */
package com.meituan.android.common.locate.platform.babel;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class PerfTimer implements TimeMonitorContainer.Finishable {
    /**
     * Values are Long, or String for tags and for markEnd with isFill; toLong reads both kinds.
     */
    private ConcurrentHashMap<String, Object> times;
    /**
     * Points at another timer's own map, not a copy, so writes here appear in that timer's report.
     */
    private ConcurrentHashMap<String, Object> sharedTimes;
    /**
     * Moves from IDLE to RUNNING in whenFinished and to DONE on the handler thread; volatile so
     * each thread reads the latest value.
     */
    private volatile int state;
    private TimeMonitorContainer.TimeStateCallback callback;
    private Handler handler;
    private String name;

    PerfTimer(Handler handler, String name) {
        this.handler = handler;
        this.times = new ConcurrentHashMap<>(40);
        this.state = STATE_IDLE;
        this.name = name;
    }

    /**
     * Missing keys, other types and unparsable strings all give 0: "123" gives 123, null gives 0,
     * and "abc" gives 0 after logging.
     */
    private long toLong(Object value) {
        try {
            if (value instanceof String) {
                return Long.parseLong((String) value);
            } else if (value instanceof Long) {
                return (Long) value;
            }
            return 0;
        } catch (Throwable e) {
            LogUtils.log(e);
            return 0;
        }
    }

    /**
     * A null timer leaves any existing link unchanged.
     */
    void linkShared(PerfTimer timer) {
        if (null != timer) {
            this.sharedTimes = timer.times;
        }
    }

    /**
     * putAll overwrites keys that are already present, unlike the mark methods.
     */
    void mergeTimes(ConcurrentHashMap<String, Object> source) {
        if (null == source) {
            return;
        }
        if (null != times) {
            times.putAll(source);
        }
    }

    /**
     * Only a call made while IDLE posts the report; later calls, even with a different callback,
     * are ignored. A null handler returns before the state changes.
     */
    @Override
    public void whenFinished(TimeMonitorContainer.TimeStateCallback callback) {
        if (null == handler) {
            return;
        }
        try {
            if (state == STATE_IDLE) {
                state = STATE_RUNNING;
                this.callback = callback;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        // If getInstance never ran, nothing is reported, but the state still
                        // reaches DONE and the callback still runs.
                        BabelReporter babelReporter = BabelReporter.getExistingInstance();
                        if (babelReporter != null) {
                            try {
                                String json = gson.toJson(times);
                                LogUtils.d("fslocator:" + json);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // The live map is passed, so entries added after posting but before
                            // this task runs are included.
                            babelReporter.report(PerfTimer.this.name, times);
                        }
                        state = STATE_DONE;
                        if (null != PerfTimer.this.callback) {
                            try {
                                PerfTimer.this.callback.onStateChanged(state);
                            } catch (Throwable t) {
                                LogUtils.log(t);
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    public void markStart(PerfKeys.TimeSpanKeys types) {
        if (null == name) {
            return;
        }
        try {
            long time = System.currentTimeMillis();
            if (null != types) {
                if (times.containsKey(types.getStartKey())) {
                    return;
                }
                times.put(types.getStartKey(), time);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Cost is end minus the stored start. Example: start 1000 and end 1250 give cost 250, stored
     * as the strings "1250" and "250" when isFill is set. With no start recorded, start reads as 0
     * and the cost equals the current epoch millis.
     */
    public void markEnd(PerfKeys.TimeSpanKeys types, boolean isFill) {
        if (null == name) {
            return;
        }
        try {
            long time = System.currentTimeMillis();
            if (null != types) {
                // If either the end or the cost key is present, nothing changes, so the first
                // markEnd wins.
                if (times.containsKey(types.getEndKey()) || times.containsKey(types.getCostKey())) {
                    return;
                }
                long start = toLong(times.get(types.getStartKey()));
                if (isFill) {
                    times.put(types.getEndKey(), String.valueOf(time));
                    times.put(types.getCostKey(), String.valueOf(time - start));
                } else {
                    times.put(types.getEndKey(), time);
                    times.put(types.getCostKey(), time - start);
                }
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    public void putTag(String key, String value) {
        if (null == name) {
            return;
        }
        try {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            if (times.containsKey(key)) {
                return;
            }
            times.put(key, value);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Copies this timer's start, end and cost for the span into the linked map as Longs, but only
     * when none of the three keys exists there yet. Absent or non-numeric source values are copied
     * as 0.
     */
    public void flushToShared(PerfKeys.TimeSpanKeys types) {
        if (null == name) {
            return;
        }
        try {
            if (null != sharedTimes && null != types) {
                if (sharedTimes.containsKey(types.getStartKey()) || sharedTimes.containsKey(types.getEndKey()) || sharedTimes.containsKey(types.getCostKey())) {
                    return;
                }
                long start = toLong(times.get(types.getStartKey()));
                long cost = toLong(times.get(types.getCostKey()));
                long end = toLong(times.get(types.getEndKey()));
                sharedTimes.put(types.getStartKey(), start);
                sharedTimes.put(types.getEndKey(), end);
                sharedTimes.put(types.getCostKey(), cost);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }
}
