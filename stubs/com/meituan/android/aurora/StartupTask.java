/*
 * Stand-in for the Aurora start-up framework's task (the maker's start-up SDK, not served): a named
 * piece of start-up work that runs once, after the tasks it names in beforeTaskNames().
 */
package com.meituan.android.aurora;

import android.app.Application;

import java.util.List;

public abstract class StartupTask {

    private final String id;

    public StartupTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void execute(Application application);

    /**
     * Ids of the tasks that must have run before this one; null when there are none.
     */
    public List<String> beforeTaskNames() {
        return null;
    }

    /**
     * An anchor task has run when the scheduler's run returns; the others may still be running.
     */
    public boolean isAnchors() {
        return false;
    }
}
