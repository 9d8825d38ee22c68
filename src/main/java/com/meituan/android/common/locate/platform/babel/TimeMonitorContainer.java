/*
 * Owns the four report timers, one per report name, and all of them post their reports on one
 * worker thread. The init and gears-locate timers are linked to the first-locate timer so they can
 * copy spans into it. The static record calls can capture spans by report name before any timer is
 * requested. trackTimer merges those spans into the named timer and starts its report; once four
 * names have reported DONE, it stops the worker thread. getTimer returns an inert timer when there
 * is no app context, for an unknown name or on failure, so callers can mark spans without null
 * checks.
 */
package com.meituan.android.common.locate.platform.babel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeMonitorContainer {
    private static final String TAG = "TimeMonitorContainer";
    /**
     * Built when the class loads, so the worker thread starts on first use of the class.
     */
    private static final TimeMonitorContainer INSTANCE = new TimeMonitorContainer();
    private PerfTimer initTimer;
    private PerfTimer locateTimer;
    private PerfTimer firstLocateTimer;
    private PerfTimer perfTimer;
    /**
     * Names whose report has finished; trackTimer skips these, and the worker quits once four are
     * held.
     */
    private CopyOnWriteArrayList<String> finishedNames;
    /**
     * Static span store filled by record, separate from the timers. It is keyed by report name,
     * and each inner map holds Long start, end and cost values.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> timesByName = new ConcurrentHashMap<>(4);
    private HandlerThread worker;

    public interface TimeStateCallback {
        void onStateChanged(int state);
    }

    /**
     * If construction throws part way through, the later timers stay null. getTimer then returns
     * an inert timer whenever the init, first-locate or gears timer is missing.
     */
    private TimeMonitorContainer() {
        try {
            this.finishedNames = new CopyOnWriteArrayList<>();
            this.worker = new HandlerThread(TAG);
            this.worker.start();
            Handler handler = new Handler(worker.getLooper());
            this.initTimer = new PerfTimer(handler, PerfKeys.InitPerf.INIT_NAME);
            this.locateTimer = new PerfTimer(handler, PerfKeys.GearsLocatePerf.GEARS_LOCATE_NAME);
            this.firstLocateTimer = new PerfTimer(handler, PerfKeys.FirstLocatePerf.FIRST_LOCATE_NAME);
            this.perfTimer = new PerfTimer(handler, PerfKeys.FullSpeedPerf.FULL_SPEED_NAME);
            // Only the init and gears timers get a shared map, so flushToShared on the
            // first-locate or full-speed timer does nothing.
            this.initTimer.linkShared(firstLocateTimer);
            this.locateTimer.linkShared(firstLocateTimer);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    /**
     * Returns the app context, or null when none is set yet. Each call also queues creation of
     * BabelReporter on a background thread; once an instance exists, that call just returns it.
     */
    private Context ensureContext() {
        final Context ctx = AppContextProvider.getContext();
        if (ctx == null) {
            return null;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BabelReporter.getInstance(ctx);
            }
        });
        return ctx;
    }

    /**
     * putIfAbsent keeps one map per name even when two threads create it at once; the first start
     * for each key wins.
     */
    private static void recordStart(final String name, PerfKeys.TimeSpanKeys types) {
        if (null == name) {
            return;
        }
        long time = System.currentTimeMillis();
        ConcurrentHashMap<String, Object> times = timesByName.get(name);
        if (null == times) {
            times = new ConcurrentHashMap<>(8);
            ConcurrentHashMap<String, Object> prev = timesByName.putIfAbsent(name, times);
            if (null != prev) times = prev;
        }
        if (null != types) {
            if (times.containsKey(types.getStartKey())) {
                return;
            }
            times.put(types.getStartKey(), time);
        }

    }

    private static void recordEnd(final String name, PerfKeys.TimeSpanKeys types) {
        if (null == name) {
            return;
        }
        long time = System.currentTimeMillis();
        ConcurrentHashMap<String, Object> times = timesByName.get(name);
        if (null == times) {
            times = new ConcurrentHashMap<>(8);
            ConcurrentHashMap<String, Object> prev = timesByName.putIfAbsent(name, times);
            if (null != prev) times = prev;
        }
        if (null != types) {
            if (times.containsKey(types.getEndKey()) || times.containsKey(types.getCostKey())) {
                return;
            }
            long start = 0;
            try {
                // A missing or non-Long start is caught and leaves start at 0, so the cost becomes
                // the end time itself.
                start = (Long) times.get(types.getStartKey());
            } catch (Exception e) {
                //do nothing
            }
            times.put(types.getEndKey(), time);
            times.put(types.getCostKey(), time - start);
        }
    }

    /**
     * With end false it records the span start; with end true it records end and cost. Exceptions
     * are logged, never thrown.
     */
    public static void record(String name, PerfKeys.TimeSpanKeys types, boolean end) {
        try {
            if (end) {
                recordEnd(name, types);
            } else {
                recordStart(name, types);
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }

    public static TimeMonitorContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same shared timer for each of the four known report names.
     */
    public PerfTimer getTimer(String tag) {
        try {
            if (null == ensureContext()) {
                // An inert timer has a null handler and name, so it ignores marks and its
                // whenFinished returns at once.
                return new PerfTimer(null, null);
            }
            if (null == initTimer || null == firstLocateTimer || null == locateTimer) {
                throw new IllegalStateException("Failed to initialize TimeMonitorContainer ");
            }
            if (PerfKeys.InitPerf.INIT_NAME.equals(tag)) {
                return initTimer;
            } else if (PerfKeys.FirstLocatePerf.FIRST_LOCATE_NAME.equals(tag)) {
                return firstLocateTimer;
            } else if (PerfKeys.GearsLocatePerf.GEARS_LOCATE_NAME.equals(tag)) {
                return locateTimer;
            } else if (PerfKeys.FullSpeedPerf.FULL_SPEED_NAME.equals(tag)) {
                return perfTimer;
            }
            return new PerfTimer(null, null);
        } catch (Throwable e) {
            LogUtils.log(e);
            return new PerfTimer(null, null);
        }
    }

    /**
     * 将静态记录的时间合并到对应的计时器
     * The timer is the one getTimer returned for the name, so each report name merges into its
     * own timer; an unknown name gets a fresh inert timer and the merge has no effect.
     */
    private void mergeInto(final PerfTimer timer, final String name) {
        ConcurrentHashMap<String, Object> times = timesByName.get(name);
        if (null == times) return;
        if (times.size() <= 0) return;
        timer.mergeTimes(times);
    }

    /**
     * Each name reports at most once: finished names are skipped, and PerfTimer posts only from
     * IDLE. The merge runs before the report is posted, so statically recorded spans are included.
     */
    public void trackTimer(final String name) {
        if (null == ensureContext()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            final PerfTimer timer = getTimer(name);
            if (null == timer) {
                return;
            }
            if (null == finishedNames) {
                return;
            }
            if (finishedNames.contains(name)) {
                return;
            }
            mergeInto(timer, name);

            if (timer instanceof TimeMonitorContainer.Finishable) {
                timer.whenFinished(new TimeStateCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        // Runs on the worker thread after the report was handed to BabelReporter.
                        if (state == Finishable.STATE_DONE) {
                            finishedNames.addIfAbsent(name);
                            // 四个计时器上报完成后结束工作线程
                            if (finishedNames.size() >= 4 && null != worker) {
                                try {
                                    // The worker quits once all four timers finish, after every
                                    // report has run.
                                    worker.quit();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
            LogUtils.log(e);
        }
    }
    /**
     * States a timer passes through, in the order IDLE, RUNNING, DONE; whenFinished starts the
     * sequence and the callback receives DONE.
     */
    public interface Finishable {
        int STATE_IDLE = 0;
        int STATE_RUNNING = 1;
        int STATE_DONE = 2;

        void whenFinished(TimeStateCallback callback);
    }
}
