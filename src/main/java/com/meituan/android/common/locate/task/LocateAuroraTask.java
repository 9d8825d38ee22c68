/*
 * Startup task that, once registered with the startup scheduler, initializes the location cache on
 * a background thread pool and records that its work has run. Other code can poll isExecuted to
 * learn whether that background step has finished.
 */
package com.meituan.android.common.locate.task;

import android.app.Application;

import com.meituan.android.aurora.StartupTask;
import com.meituan.android.aurora.TaskScheduler;
import com.meituan.android.common.locate.provider.LocateCache;
import com.meituan.android.common.locate.provider.AppContextProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ThreadPool;

public class LocateAuroraTask extends StartupTask {

    public static final String AURORA_TASK_ID = "locate_task_aurora_id";
    private static final String TAG = "LocateAuroraTask";
    /**
     * Volatile so a thread calling isExecuted sees the write made on the pool thread.
     */
    private static volatile boolean executed = false;

    public LocateAuroraTask(String taskId) {
        super(taskId);
    }

    @Override
    public void execute(Application application) {
        LogUtils.d("Beacon LocateAuroraTask execute");
        // The work is handed to the pool, so execute returns before the cache is initialized and
        // isExecuted stays false until the runnable finishes.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (AppContextProvider.getContext() != null) {
                    LogUtils.d("Beacon LocateAuroraTask execute post");
                    LocateCache.getInstance(AppContextProvider.getContext()).init();
                }
                // Set even when no application context was available, so true means the task ran,
                // not that the cache was initialized.
                executed = true;
            }
        });
    }

    public static void register() {
        LogUtils.d("Beacon LocateAuroraTask register");
        TaskScheduler.getInstance().addTask(new LocateAuroraTask(AURORA_TASK_ID), 4);
    }

    public static boolean isExecuted() {
        return executed;
    }

}
