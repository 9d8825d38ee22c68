/*
 * A single-thread scheduled executor with daemon threads named from the given prefix and
 * registered for periodic purging. It supports every ScheduledExecutorService call through
 * PurgingScheduledExecutor.
 */
package com.sankuai.erp.mstore.base.threadpool;

class NewThreadPool extends PurgingScheduledExecutor {

    private static final String THREAD_NAME_PREFIX = "MStoreNewThread-";

    public NewThreadPool() {
        super(new NamedThreadFactory(THREAD_NAME_PREFIX), true);
    }

    public NewThreadPool(String poolName) {
        super(new NamedThreadFactory(poolName), true);
    }
}
