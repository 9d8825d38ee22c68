package com.meituan.android.mrn.logCollector;

/**
 * The life of a log collector: started and stopped once per session, paused and resumed between.
 */
public interface LogCollectorLifecycle {
    void start();

    void stop();

    void pause();

    void resume();

    boolean isRunning();

    boolean isStarted();
}
