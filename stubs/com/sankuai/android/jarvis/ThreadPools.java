/*
 * Stand-in for the maker's thread-pool SDK (jarvis, not served by any registry): named executors built
 * on java.util.concurrent, threads named after the pool.
 */
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ExecutorService newExecutor(String name) {
        return Executors.newCachedThreadPool(factory(name));
    }

    public static ExecutorService newFixedExecutor(String name, int threads) {
        return Executors.newFixedThreadPool(threads, factory(name));
    }

    public static ExecutorService getExecutor(String name) {
        return Executors.newCachedThreadPool(factory(name));
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
