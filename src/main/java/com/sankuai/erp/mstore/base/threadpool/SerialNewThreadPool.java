/*
 * Runs the tasks given to execute one after another, in submission order, on a single worker
 * thread. Unlike SerialThreadPool, each instance holds its own worker holder. execute queues a
 * wrapper that starts the next queued task when its own task ends, so at most one task of this
 * pool runs at a time. shutdown swaps in NO_POOL, whose worker has no threads, so tasks given
 * later fail when handed to it. Only execute, shutdown and isShutdown are supported.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

public class SerialNewThreadPool extends BaseScheduledExecutor {

    private static final String THREAD_NAME_PREFIX = "MStoreSerialNewThread-";
    /**
     * Shared marker for the shut-down state, compared by identity in shutdown and isShutdown.
     */
    private static final SerialNewWorkerHolder NO_POOL = new SerialNewWorkerHolder(null);

    static {
        // Its worker is still null here, so this call does nothing.
        NO_POOL.shutdownWorker();
    }

    private AtomicReference<SerialNewWorkerHolder> pool = new AtomicReference<SerialNewWorkerHolder>(NO_POOL);
    private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
    /**
     * The wrapper currently handed to the worker, or null once the queue has drained. It is
     * guarded by this instance's lock.
     */
    private Runnable running = null;

    public SerialNewThreadPool() {
        pool.set(new SerialNewWorkerHolder(new NamedThreadFactory(THREAD_NAME_PREFIX)));
    }

    public SerialNewThreadPool(String namePrefix) {
        pool.set(new SerialNewWorkerHolder(new NamedThreadFactory(namePrefix)));
    }

    public synchronized void execute(final Runnable task) {
        // this is to make sure the next task is not run concurrent with the current one
        queue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Runs even when the task throws. runNext takes the same lock as execute, so
                    // the next wrapper is polled safely against new offers.
                    runNext();
                }
            }
        });
        // only start the queue when no task is running
        if (running == null) {
            // Example: while task A runs, execute(B) only queues B. When A ends, its wrapper polls
            // B and hands it to the worker. When B ends, the poll returns null and running is
            // cleared.
            runNext();
        }
    }

    protected synchronized void runNext() {
        running = queue.poll();
        if (running != null) {
            // After shutdown this reaches the no-threads worker, whose factory throws once the
            // worker needs a thread.
            getWorker().execute(running);
        }
    }

    @Override
    public void shutdown() {
        SerialNewWorkerHolder curr = pool.get();
        if (curr == NO_POOL) {
            return;
        }
        if (pool.compareAndSet(curr, NO_POOL)) {
            curr.shutdownWorker();
        }
    }

    @Override
    public boolean isShutdown() {
        return pool.get() == NO_POOL;
    }

    @Override
    protected PurgingScheduledExecutor getWorker() {
        return pool.get().getWorker();
    }

    private static final class SerialNewWorker extends PurgingScheduledExecutor {

        SerialNewWorker(ThreadFactory factory) {
            super(factory, true);
        }
    }

    private static final class SerialNewWorkerHolder {

        private SerialNewWorker worker;
        private final ThreadFactory factory;

        SerialNewWorkerHolder(ThreadFactory factory) {
            this.factory = factory;
        }

        public SerialNewWorker getWorker() {
            if (worker == null) {
                // The worker's executor is built on first use. A holder with a null factory gets
                // NO_THREADS instead.
                worker = new SerialNewWorker(factory == null ? NamedThreadFactory.NO_THREADS : factory);
            }
            return worker;
        }

        public void shutdownWorker() {
            if (worker != null) {
                worker.shutdown();
            }
        }
    }

}
