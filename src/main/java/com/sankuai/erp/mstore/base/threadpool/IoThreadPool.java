/*
 * Runs blocking work on a cache of single-thread workers that grows on demand up to POOL_SIZE,
 * reuses idle workers and retires those idle for 60 s. As in the computation pool, the cache is
 * held in a static field shared by all instances, installed by the first constructor and reset to
 * EMPTY_STATE by shutdown. execute, submit and schedule wrap each task in RunnableTask or
 * CallableTask, which release the worker when the task ends. The release of a worker's last
 * pending task puts it back on the idle queue with a new expiry. A background evictor scans that
 * queue every 60 s and shuts down the expired workers.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class IoThreadPool extends BaseScheduledExecutor {

    private static final String THREAD_NAME_PREFIX = "MStoreIOThread-";

    /**
     * With 4 processors this is 9. Once 9 workers are listed, new tasks reuse an existing worker
     * instead of adding one.
     */
    private static final int POOL_SIZE =
            (Runtime.getRuntime().availableProcessors() * 2 + 1);
    /**
     * A null factory marks the shut-down state, and takeWorker then returns the no-threads worker.
     * Its constructor still starts an evictor, which the static block stops at once.
     */
    private static final WorkerCache EMPTY_STATE = new WorkerCache(null);
    private static volatile AtomicReference<WorkerCache> state;

    static {
        EMPTY_STATE.shutdownAll();
        state = new AtomicReference<WorkerCache>(EMPTY_STATE);
    }

    public IoThreadPool() {
        WorkerCache newCache = new WorkerCache(new NamedThreadFactory(THREAD_NAME_PREFIX));
        // A cache is already installed, so this cache's evictor is stopped and its empty worker
        // list is shut down. The instance then uses the shared cache.
        if (!state.compareAndSet(EMPTY_STATE, newCache)) {
            newCache.shutdownAll();
        }
    }

    public IoThreadPool(String poolName) {
        WorkerCache newCache = new WorkerCache(new NamedThreadFactory(poolName));
        if (!state.compareAndSet(EMPTY_STATE, newCache)) {
            newCache.shutdownAll();
        }
    }

    @Override
    public void execute(Runnable command) {
        PurgingScheduledExecutor worker = getWorker();
        // The wrapper gets the same worker, so the task releases the worker its pending count was
        // taken on.
        worker.execute(new RunnableTask(worker, command));
    }

    @Override
    public Future<?> submit(Runnable command) {
        PurgingScheduledExecutor worker = getWorker();
        return worker.submit(new RunnableTask(worker, command));
    }

    @Override
    public <T> Future<T> submit(Callable<T> command) {
        PurgingScheduledExecutor worker = getWorker();
        return worker.submit(new CallableTask(worker, command));
    }

    @Override
    public <T> Future<T> submit(Runnable command, T result) {
        PurgingScheduledExecutor worker = getWorker();
        return worker.submit(new RunnableTask(worker, command), result);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        PurgingScheduledExecutor worker = getWorker();
        return worker.schedule(new RunnableTask(worker, command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        PurgingScheduledExecutor worker = getWorker();
        return worker.schedule(new CallableTask(worker, callable), delay, unit);
    }

    /**
     * Periodic tasks are passed unwrapped, so they do not release the worker, and the count that
     * takeWorker added stays.
     */
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period,
            TimeUnit unit) {
        return getWorker().scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
            TimeUnit unit) {
        return getWorker().scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        WorkerCache curr = state.get();
        if (curr == EMPTY_STATE) {
            return;
        }
        if (state.compareAndSet(curr, EMPTY_STATE)) {
            curr.shutdownAll();
        }
    }

    @Override
    public boolean isShutdown() {
        return state.get() == EMPTY_STATE;
    }

    @Override
    protected PurgingScheduledExecutor getWorker() {
        // Each call adds one pending task to the returned worker, and the task wrapper undoes it
        // when the task ends.
        return state.get().takeWorker();
    }

    /**
     * expirationNanos is the eviction deadline: recycle sets it to now plus 60 s.
     */
    private static final class CachedWorker extends PurgingScheduledExecutor {

        /**
         * The cache that takes this worker back. release does nothing while it is null.
         */
        private WorkerCache pool;
        /**
         * Stays 0 until the first recycle. The evictor reads it only for workers on the idle
         * queue.
         */
        private long expirationNanos;
        // Tasks handed this worker and not yet released, guarded by this worker's lock.
        private int pendingTasks;

        CachedWorker(WorkerCache pool, ThreadFactory factory) {
            super(factory, true);
            this.pool = pool;
            this.expirationNanos = 0;
        }

        public long getExpirationNanos() {
            return expirationNanos;
        }

        public void setExpirationNanos(long expirationNanos) {
            this.expirationNanos = expirationNanos;
        }

        /**
         * Called once per finished wrapped task. Example: two tasks handed out make pendingTasks
         * 2; the first release leaves 1 and returns, and the second reaches 0 and recycles the
         * worker. takeWorker and evictExpired use the same lock, so the worker cannot be evicted
         * while a count is changing.
         */
        public void release() {
            if (pool != null) {
                synchronized (this) {
                    if (--pendingTasks > 0) {
                        return;
                    }
                    pool.recycle(this);
                }
            }
        }
    }

    private static final class RunnableTask implements Runnable {

        private CachedWorker worker;
        private Runnable task;

        public RunnableTask(PurgingScheduledExecutor worker, Runnable task) {
            // The cast relies on the worker coming from takeWorker, which only hands out
            // CachedWorker instances.
            this.worker = (CachedWorker) worker;
            this.task = task;
        }

        @Override
        public void run() {
            // The finally block releases the worker even when the task throws, so a failed task
            // does not leave the count raised.
            try {
                if (task != null) {
                    task.run();
                }
            } finally {
                if (worker != null) {
                    worker.release();
                }
            }
        }
    }

    private static final class CallableTask implements Callable {

        private CachedWorker worker;
        private Callable task;

        public CallableTask(PurgingScheduledExecutor worker, Callable task) {
            this.worker = (CachedWorker) worker;
            this.task = task;
        }

        @Override
        public Object call() throws Exception {
            try {
                // A null task yields null but still releases the worker.
                if (task == null) {
                    return null;
                } else {
                    return task.call();
                }
            } finally {
                if (worker != null) {
                    worker.release();
                }
            }
        }
    }

    private static final class WorkerCache {

        /**
         * Serves both as the evictor's scan period and as an idle worker's lifetime.
         */
        private final long EVICT_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(60L /* 60 seconds */);
        /**
         * Workers are appended as they are recycled, so earlier expiries sit nearer the head, and
         * evictExpired stops at the first one that has not expired.
         */
        private final ConcurrentLinkedQueue<CachedWorker> idleWorkers =
                new ConcurrentLinkedQueue<CachedWorker>();
        /**
         * Lists every worker created and not yet evicted, idle or busy. Its size is checked
         * against POOL_SIZE.
         */
        private final ConcurrentLinkedQueue<CachedWorker> allWorkers =
                new ConcurrentLinkedQueue<CachedWorker>();
        private final ThreadFactory factory;
        /**
         * A single thread, named with a fixed prefix and given priority 1, that only runs
         * evictExpired.
         */
        private final ScheduledExecutorService evictor;
        private final Future<?> evictorTask;
        private CachedWorker noThreadsWorker;

        WorkerCache(ThreadFactory threadFactory) {
            factory = threadFactory;
            evictor = Executors.newScheduledThreadPool(1 /* only need 1 thread */,
                    new NamedThreadFactory("NGEvictorThread-", 1));
            // The first scan runs 60 s after construction, and each later scan starts 60 s after
            // the previous one ends.
            evictorTask = evictor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    evictExpired();
                }
            }, EVICT_TIMEOUT_NANOS, EVICT_TIMEOUT_NANOS, TimeUnit.NANOSECONDS);
        }

        private void evictExpired() {
            if (idleWorkers.isEmpty()) {
                return;
            }
            // Compared with expirationNanos, which also comes from System.nanoTime.
            long evictExpireTime = System.nanoTime();
            boolean hasNextExpired = true;
            Iterator<CachedWorker> itr = idleWorkers.iterator();
            while (itr.hasNext() && hasNextExpired) {
                CachedWorker worker = itr.next();
                if (worker.getExpirationNanos() <= evictExpireTime) { /* Worker has expired */
                    // takeWorker's full-pool path raises pendingTasks and removes the worker from
                    // idleWorkers under this same lock, so the check below sees both changes or
                    // neither.
                    synchronized (worker) {
                        // allWorkers lists every live worker, idle or not, so eviction must remove
                        // the worker from both queues.
                        if (worker.pendingTasks == 0 && idleWorkers.remove(worker)) {
                            allWorkers.remove(worker);
                            worker.shutdown();
                        }
                    }
                } else {
                    // Later entries were recycled later, so the scan ends here.
                    hasNextExpired = false;
                }
            }
        }

        /**
         * Order of choice: an idle worker, then the head of allWorkers once POOL_SIZE workers
         * exist, then a new worker. A null factory means shut down, and the result is a worker
         * with no threads.
         */
        public CachedWorker takeWorker() {
            if (factory == null) {
                if (noThreadsWorker == null) {
                    noThreadsWorker = new CachedWorker(this, NamedThreadFactory.NO_THREADS);
                }
                return noThreadsWorker;
            }
            // poll can lose a race to another thread, so the loop retries until it gets a worker
            // or the queue is empty.
            while (!idleWorkers.isEmpty()) {
                CachedWorker retVal = idleWorkers.poll();
                if (retVal != null) {
                    synchronized (retVal) {
                        // Counted under the worker's lock, which evictExpired holds while it
                        // checks the count.
                        retVal.pendingTasks++;
                    }
                    return retVal;
                }
            }

            // Example with POOL_SIZE 9: while 9 workers are listed, the head of the list is handed
            // out again, so new tasks queue on that worker and no tenth worker is made.
            while (allWorkers.size() >= POOL_SIZE) {
                CachedWorker retVal = allWorkers.peek();
                if (retVal != null) {
                    synchronized (retVal) {
                        if (!retVal.isShutdown()) {
                            retVal.pendingTasks++;
                            // Taking the worker off the idle queue keeps it from also being handed
                            // out as idle. release puts it back once its count returns to 0.
                            idleWorkers.remove(retVal);
                            return retVal;
                        }
                        // Eviction unlists a worker before it shuts it down, so a listed one was
                        // shut down by shutdownAll: it is handed out and rejects the task, rather
                        // than this loop waiting for a list that no longer shrinks.
                        if (allWorkers.contains(retVal)) {
                            return retVal;
                        }
                    }
                }
            }
            // Reached only after fewer than POOL_SIZE workers are listed. The new worker starts
            // with one pending task.
            CachedWorker retVal = new CachedWorker(this, factory);
            retVal.pendingTasks++;
            allWorkers.add(retVal);
            return retVal;
        }

        public void recycle(CachedWorker worker) {
            if (worker != null) {
                // Example: a worker recycled at time T can be evicted by the first scan that runs
                // at or after T + 60 s.
                worker.setExpirationNanos(System.nanoTime() + EVICT_TIMEOUT_NANOS);
                idleWorkers.offer(worker);
            }
        }

        /**
         * The evictor is stopped before the workers. allWorkers also covers idle workers, since
         * they stay listed there.
         */
        public void shutdownAll() {
            if (evictorTask != null) {
                // Interrupts a scan in progress, and shutdownNow then stops the evictor thread.
                evictorTask.cancel(true);
            }
            if (evictor != null) {
                evictor.shutdownNow();
            }
            for (CachedWorker worker : allWorkers) {
                worker.shutdown();
            }
        }
    }
}
