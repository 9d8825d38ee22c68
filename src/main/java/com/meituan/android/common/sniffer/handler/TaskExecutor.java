package com.meituan.android.common.sniffer.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sniffer's one worker thread; tasks run in the order given.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
