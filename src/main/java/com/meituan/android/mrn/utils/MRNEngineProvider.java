package com.meituan.android.mrn.utils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.engine.BundleLoadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bundle tasks of the running MRN containers, found by their React context.
 */
public class MRNEngineProvider {
    private static final List<BundleLoadTask> TASKS = new CopyOnWriteArrayList<>();

    public static void register(BundleLoadTask task) {
        TASKS.add(task);
    }

    public static void unregister(BundleLoadTask task) {
        TASKS.remove(task);
    }

    public static BundleLoadTask getBundleLoadTask(ReactContext context) {
        if (context == null) {
            return null;
        }
        for (BundleLoadTask task : TASKS) {
            ReactInstanceManager manager = task.getReactInstanceManager();
            if (manager != null && manager.getCurrentReactContext() == context) {
                return task;
            }
        }
        return null;
    }
}
