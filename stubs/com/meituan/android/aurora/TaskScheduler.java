/*
 * Stand-in for the Aurora start-up framework's scheduler (the maker's start-up SDK, not served).
 * Tasks are added per stage; run(application, stage) runs that stage's tasks once, each after the
 * tasks its beforeTaskNames() names. Everything up to the last anchor runs on the calling thread,
 * the rest in the same order on one background thread.
 */
package com.meituan.android.aurora;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskScheduler {

    private static final String TAG = "TaskScheduler";
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Map<String, StartupTask> tasks = new LinkedHashMap<>();
    private final Map<String, Integer> stages = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "aurora-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(StartupTask task, int stage) {
        if (task == null || tasks.containsKey(task.getId())) {
            return;
        }
        tasks.put(task.getId(), task);
        stages.put(task.getId(), stage);
    }

    public void run(final Application application, int stage) {
        final List<StartupTask> ordered = new ArrayList<>();
        synchronized (this) {
            List<String> visiting = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : stages.entrySet()) {
                if (entry.getValue() == stage) {
                    order(entry.getKey(), ordered, visiting);
                }
            }
            for (StartupTask task : ordered) {
                tasks.remove(task.getId());
                stages.remove(task.getId());
            }
        }
        int lastAnchor = -1;
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).isAnchors() || !(ordered.get(i) instanceof AuroraAsyncTask)) {
                lastAnchor = i;
            }
        }
        for (int i = 0; i <= lastAnchor; i++) {
            runTask(ordered.get(i), application);
        }
        final List<StartupTask> rest = ordered.subList(lastAnchor + 1, ordered.size());
        if (!rest.isEmpty()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (StartupTask task : rest) {
                        runTask(task, application);
                    }
                }
            });
        }
    }

    private void order(String id, List<StartupTask> ordered, List<String> visiting) {
        StartupTask task = tasks.get(id);
        if (task == null || ordered.contains(task) || visiting.contains(id)) {
            return;
        }
        visiting.add(id);
        List<String> before = task.beforeTaskNames();
        if (before != null) {
            for (String name : before) {
                order(name, ordered, visiting);
            }
        }
        ordered.add(task);
    }

    private static void runTask(StartupTask task, Application application) {
        try {
            task.execute(application);
        } catch (Throwable t) {
            Log.e(TAG, "task " + task.getId() + " failed", t);
        }
    }
}
