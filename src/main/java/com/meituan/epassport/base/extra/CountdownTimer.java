package com.meituan.epassport.base.extra;

import android.os.CountDownTimer;

/**
 * A 60-second countdown for code buttons, ticking each second. The callback gets the whole
 * seconds left.
 */
public class CountdownTimer {

    private static final long DURATION_MILLIS = 60 * 1000L;
    private static final long INTERVAL_MILLIS = 1000L;

    private final Callback callback;
    private CountDownTimer timer;
    private boolean finished = true;

    public CountdownTimer(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        cancel();
        finished = false;
        if (callback != null) {
            callback.onStart(DURATION_MILLIS / INTERVAL_MILLIS);
        }
        timer = new CountDownTimer(DURATION_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick((millisUntilFinished + INTERVAL_MILLIS - 1) / INTERVAL_MILLIS);
                }
            }

            @Override
            public void onFinish() {
                finished = true;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public interface Callback {
        void onStart(long secondsLeft);

        void onTick(long secondsLeft);

        void onFinish();
    }
}
