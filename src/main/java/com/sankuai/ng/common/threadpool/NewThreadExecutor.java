/*
 * A single-thread purging scheduled executor whose threads are named NGNewThread-N by default or
 * use the given tag as prefix. Naming is the only thing it adds to PurgingScheduledExecutor.
 */
package com.sankuai.ng.common.threadpool;

/**
 * 新建线程，一般作为前两种线程池的补充使用。
 *
 * @see ComputationExecutor
 * @see IOExecutor
 *
 */
class NewThreadExecutor extends PurgingScheduledExecutor {

    // ============================ 常量 ============================

    private static final String THREAD_NAME_PREFIX = "NGNewThread-";

    public NewThreadExecutor() {
        super(new NamedThreadFactory(THREAD_NAME_PREFIX), /* enablePurge */true);
    }
    
    public NewThreadExecutor(String tag) {
        super(new NamedThreadFactory(tag), /* enablePurge */true);
    }
}
