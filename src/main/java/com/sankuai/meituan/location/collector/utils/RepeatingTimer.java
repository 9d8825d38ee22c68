package com.sankuai.meituan.location.collector.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task every interval on the thread that created the timer (its looper, else the main
 * one), at most maxTimes runs when a limit is set. start begins after one interval; restart
 * begins the count again.
 */
public class RepeatingTimer {

    private final Handler handler;
    private Runnable task;
    private long interval = 1000L;
    private long maxTimes = -1;
    private long runs;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            runs++;
            if (task != null) {
                task.run();
            }
            if (running && (maxTimes < 0 || runs < maxTimes)) {
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
        }
    };

    public RepeatingTimer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public RepeatingTimer setTask(Runnable task) {
        this.task = task;
        return this;
    }

    public RepeatingTimer setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public RepeatingTimer setMaxTimes(long maxTimes) {
        this.maxTimes = maxTimes;
        return this;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        runs = 0;
        handler.postDelayed(tick, interval);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
