/*
 * Stand-in for the Aurora start-up framework's asynchronous task (the maker's start-up SDK, not
 * served): a StartupTask the scheduler may run off the calling thread unless it is an anchor.
 */
package com.meituan.android.aurora;

public abstract class AuroraAsyncTask extends StartupTask {

    public AuroraAsyncTask(String id) {
        super(id);
    }
}
