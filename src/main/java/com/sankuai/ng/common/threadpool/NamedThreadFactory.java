/*
 * Builds daemon threads named with a prefix plus a running count and given a fixed priority.
 * DISCARDING_FACTORY, whose newThread always throws AssertionError, serves executors that must
 * never start a thread.
 */
package com.sankuai.ng.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 带有自定义线程名称的ThreadFactory。
 * <p>
 * 功能：
 * <p>
 * - 保存自定义线程名称
 * <p>
 * - 保存线程优先级
 * <p>
 * - 通过静态接口获取一个不被执行的ThreadFactory
 * <p>
 */
public class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    // 当调用此ThreadFactory.newThread时直接抛出异常
    public static final ThreadFactory DISCARDING_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            throw new AssertionError("No threads allowed.");
        }
    };

    private final String prefix;
    private final int priority;

    /**
     * @param prefix 线程名称前缀
     */
    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY);
    }

    /**
     * @param prefix 线程名称前缀
     */
    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The class is its own AtomicLong counter, so each factory names its threads prefix1,
        // prefix2 and so on, for example NGIOThread-1. Daemon threads do not keep the JVM alive.
        Thread thread = new Thread(runnable, prefix + incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
