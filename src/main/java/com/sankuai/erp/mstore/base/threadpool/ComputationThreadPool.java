/*
 * Spreads tasks round-robin over one single-thread worker per available processor, created with
 * background priority. The worker group sits in a static field shared by every instance. The first
 * constructor installs its group, and later constructors shut their own group down and use the
 * installed one, so a name prefix passed later has no effect. Every execute, submit and schedule
 * call is forwarded to the worker that getWorker picks. shutdown from any instance stops the
 * shared group and resets the state to EMPTY_STATE, after which the next constructor installs a
 * fresh group.
 */
package com.sankuai.erp.mstore.base.threadpool;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class ComputationThreadPool extends BaseScheduledExecutor {

    private static final String THREAD_NAME_PREFIX = "MStoreComputationThread-";
    private static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Marker for the shut-down state. Its size is 0, so it builds no workers and nextWorker hands
     * out the no-threads worker.
     */
    private static final WorkerGroup EMPTY_STATE = new WorkerGroup(null, 0);
    private static volatile AtomicReference<WorkerGroup> state;

    static {
        // With size 0 the loop has nothing to stop. EMPTY_STATE is compared by identity in the
        // constructors, shutdown and isShutdown.
        EMPTY_STATE.shutdownAll();
        state = new AtomicReference<WorkerGroup>(EMPTY_STATE);
    }

    public ComputationThreadPool() {
        WorkerGroup newGroup = new WorkerGroup(new NamedThreadFactory(THREAD_NAME_PREFIX,
                Process.THREAD_PRIORITY_BACKGROUND), PROCESSOR_COUNT);
        // Only one group may be installed at a time. When one is already in place, this group's
        // workers are shut down; their executors create threads only when a task arrives, so none
        // exist yet.
        if (!state.compareAndSet(EMPTY_STATE, newGroup)) {
            newGroup.shutdownAll();
        }
    }

    public ComputationThreadPool(String namePrefix) {
        WorkerGroup newGroup = new WorkerGroup(new NamedThreadFactory(namePrefix,
                Process.THREAD_PRIORITY_BACKGROUND), PROCESSOR_COUNT);
        if (!state.compareAndSet(EMPTY_STATE, newGroup)) {
            newGroup.shutdownAll();
        }
    }

    @Override
    public void execute(Runnable command) {
        getWorker().execute(command);
    }

    @Override
    public Future<?> submit(Runnable command) {
        return getWorker().submit(command);
    }

    @Override
    public <T> Future<T> submit(Callable<T> command) {
        return getWorker().submit(command);
    }

    @Override
    public <T> Future<T> submit(Runnable command, T result) {
        return getWorker().submit(command, result);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return getWorker().schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return getWorker().schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period,
            TimeUnit unit) {
        return getWorker().scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
            TimeUnit unit) {
        // The delay is measured from the end of one run to the start of the next
        return getWorker().scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        // The read is followed by a compare-and-set, so when two threads shut down at once, only
        // the winner stops the group's workers.
        WorkerGroup curr = state.get();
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
        return state.get().nextWorker();
    }

    private static final class ComputationWorker extends PurgingScheduledExecutor {

        ComputationWorker(ThreadFactory factory) {
            // true registers the worker's executor for the periodic purge of cancelled tasks.
            super(factory, true);
        }
    }

    private static final class WorkerGroup {

        /**
         * Round-robin cursor. With size 4, calls 0 to 5 pick workers 0, 1, 2, 3, 0 and 1.
         */
        long counter;
        private final int size;
        private final ComputationWorker[] workers;
        private ComputationWorker noThreadsWorker;

        WorkerGroup(ThreadFactory factory, int size) {
            this.size = size;
            workers = new ComputationWorker[size];
            for (int i = 0; i < size; i++) {
                workers[i] = new ComputationWorker(factory);
            }
        }

        /**
         * A group of size 0 hands out one shared worker whose factory throws AssertionError, so a
         * task sent after shutdown fails once that worker needs a thread.
         */
        public ComputationWorker nextWorker() {
            if (size == 0) {
                if (noThreadsWorker == null) {
                    noThreadsWorker = new ComputationWorker(NamedThreadFactory.NO_THREADS);
                }
                return noThreadsWorker;
            } else {
                return workers[(int) (counter++ % size)];
            }
        }

        public void shutdownAll() {
            // Stops only the array workers. The no-threads worker of an empty group is not part of
            // the array.
            for (ComputationWorker worker : workers) {
                worker.shutdown();
            }
        }
    }
}
