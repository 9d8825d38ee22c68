/*
 * Creates daemon threads named by a prefix plus a counter that starts at 1, each with a fixed
 * priority. The counter is the AtomicLong this class extends, so names stay unique when threads
 * are created concurrently. NO_THREADS is a factory that refuses every thread. The pools use it to
 * build workers that fail as soon as they need a thread.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory extends AtomicLong
        implements ThreadFactory {

    /**
     * Default {@link Thread#setPriority(int)} value.
     */
    private static final int THREAD_DEFAULT_PRIORITY = 5;
    public static final ThreadFactory NO_THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            throw new AssertionError("No threads allowed.");
        }
    };
    private final String prefix;
    private final int priority;

    public NamedThreadFactory(String prefix) {
        this(prefix, THREAD_DEFAULT_PRIORITY);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Example: the prefix "MStoreIOThread-" gives "MStoreIOThread-1", then "MStoreIOThread-2".
        String name = prefix + incrementAndGet();
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.setPriority(priority);
        return t;
    }
}
