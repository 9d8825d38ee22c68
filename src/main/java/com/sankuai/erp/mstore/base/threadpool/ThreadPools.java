/*
 * Factory methods that return each pool type as a ScheduledExecutorService, where the one-argument
 * forms take a thread-name prefix. The computation, IO and serial pools share static worker state
 * across instances, so only the prefix of the instance that installed it is used. Serial-new and
 * new-thread pools are independent for each call. Only the new-thread pool supports every
 * ScheduledExecutorService method; the others throw on the calls they leave to the base class.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 各类线程池的创建入口
 */
public final class ThreadPools {

    private ThreadPools() {
    }

    public static final ScheduledExecutorService newComputationPool() {
        return new ComputationThreadPool();
    }

    public static final ScheduledExecutorService newComputationPool(String poolName) {
        return new ComputationThreadPool(poolName);
    }

    public static final ScheduledExecutorService newIoPool() {
        return new IoThreadPool();
    }

    public static final ScheduledExecutorService newIoPool(String poolName) {
        return new IoThreadPool(poolName);
    }

    /**
     * The serial pools accept only execute; submit and schedule throw.
     */
    public static final ScheduledExecutorService newSerialPool() {
        return new SerialThreadPool();
    }

    public static final ScheduledExecutorService newSerialPool(String poolName) {
        return new SerialThreadPool(poolName);
    }

    public static final ScheduledExecutorService newSerialNewPool() {
        return new SerialNewThreadPool();
    }

    public static final ScheduledExecutorService newSerialNewPool(String poolName) {
        return new SerialNewThreadPool(poolName);
    }

    public static final ScheduledExecutorService newNewThreadPool() {
        return new NewThreadPool();
    }

    public static final ScheduledExecutorService newNewThreadPool(String poolName) {
        return new NewThreadPool(poolName);
    }
}
