/*
 * Runs the tasks given to execute one at a time in submission order. Each instance keeps its own
 * queue, but all instances share one static worker holder. The first constructor installs its
 * holder, and later constructors shut theirs down and use the shared one, so tasks from different
 * instances run on the same single thread while each instance keeps its own order. shutdown from
 * any instance swaps in NO_POOL for all of them. Only execute, shutdown and isShutdown are
 * supported.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.ArrayDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

class SerialThreadPool extends BaseScheduledExecutor {

    private static final String THREAD_NAME_PREFIX = "MStoreSerialThread-";
    private static final SerialWorkerHolder NO_POOL = new SerialWorkerHolder(null);
    /**
     * Static and shared by every instance, while queue and running belong to each instance.
     */
    private static volatile AtomicReference<SerialWorkerHolder> pool;

    static {
        NO_POOL.shutdownWorker();
        pool = new AtomicReference<SerialWorkerHolder>(NO_POOL);
    }

    private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
    private Runnable running = null;

    public SerialThreadPool() {
        SerialWorkerHolder newHolder = new SerialWorkerHolder(new NamedThreadFactory(THREAD_NAME_PREFIX));
        if (!pool.compareAndSet(NO_POOL, newHolder)) {
            // The losing holder never built a worker, so shutting it down does nothing.
            newHolder.shutdownWorker();
        }
    }

    public SerialThreadPool(String poolName) {
        SerialWorkerHolder newHolder = new SerialWorkerHolder(new NamedThreadFactory(poolName));
        if (!pool.compareAndSet(NO_POOL, newHolder)) {
            newHolder.shutdownWorker();
        }
    }

    public synchronized void execute(final Runnable task) {
        // this is to make sure the next task is not run concurrent with the current one
        queue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Runs even when the task throws, so one failure does not stall this
                    // instance's queue.
                    runNext();
                }
            }
        });
        // only start the queue when no task is running
        if (running == null) {
            // Example: on an idle pool, execute(A) starts A. execute(B) while A runs only queues
            // B, and A's wrapper then polls B and starts it.
            runNext();
        }
    }

    protected synchronized void runNext() {
        running = queue.poll();
        if (running != null) {
            // After shutdown this reaches the no-threads worker, so the call fails once that
            // worker needs its thread.
            getWorker().execute(running);
        }
    }

    @Override
    public void shutdown() {
        SerialWorkerHolder curr = pool.get();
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

    private static final class SerialWorker extends PurgingScheduledExecutor {

        SerialWorker(ThreadFactory factory) {
            super(factory, true);
        }
    }

    private static final class SerialWorkerHolder {

        private SerialWorker worker;
        private final ThreadFactory factory;

        SerialWorkerHolder(ThreadFactory factory) {
            this.factory = factory;
        }

        /**
         * Synchronized, so concurrent first calls build only one worker. A null factory yields a
         * worker that cannot start threads.
         */
        public synchronized SerialWorker getWorker() {
            if (worker == null) {
                worker = new SerialWorker(factory == null ? NamedThreadFactory.NO_THREADS : factory);
            }
            return worker;
        }

        /**
         * Does nothing if no task was ever executed, since the worker is created on first use.
         */
        public synchronized void shutdownWorker() {
            if (worker != null) {
                worker.shutdown();
            }
        }
    }

}
