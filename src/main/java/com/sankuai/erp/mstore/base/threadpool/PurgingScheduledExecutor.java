/*
 * Wraps one single-thread ScheduledThreadPoolExecutor and forwards every ScheduledExecutorService
 * call to it. When constructed with purge set, the executor is added to a static registry. One
 * shared background thread, started by the first registration, then calls purge on every
 * registered executor each second, which drops cancelled tasks from their queues. A purge pass
 * removes executors it finds shut down from the registry, so unregister is not needed after
 * shutdown.
 */
package com.sankuai.erp.mstore.base.threadpool;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A delegating {@link ScheduledExecutorService} whose executor can be registered for a periodic
 * {@link ScheduledThreadPoolExecutor#purge()}.
 */

class PurgingScheduledExecutor extends BaseScheduledExecutor {

    public static final int PURGE_PERIOD_MS = 1000;
    private static final String PURGE_THREAD_PREFIX = "MStoreSchedulerPurge-";
    /**
     * A concurrent map used as a set: each executor is both key and value.
     */
    private static final ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>
            registeredExecutors
            = new ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>();

    /**
     * Null until the first register call. It then holds the one purge executor, and no code here
     * shuts down the installed one.
     */
    private static final AtomicReference<ScheduledExecutorService> purgeService =
            new AtomicReference<ScheduledExecutorService>();

    private final ScheduledExecutorService delegate;

    public static void register(ScheduledThreadPoolExecutor executor) {

        ScheduledExecutorService purgeExecutor;
        // Several threads may race to start the service. Each builds an executor, and the one
        // whose compareAndSet wins schedules purgeAll. The losers shut theirs down and loop again,
        // where they read the winner's executor and leave the loop.
        while ((purgeExecutor = purgeService.get()) == null) {
            purgeExecutor = Executors.newScheduledThreadPool(1, new NamedThreadFactory(
                    PURGE_THREAD_PREFIX, 1));
            if (purgeService.compareAndSet(null, purgeExecutor)) {
                // The first pass runs one second after the service starts, then one runs every
                // second.
                purgeExecutor.scheduleAtFixedRate(
                        new Runnable() {
                            @Override
                            public void run() {
                                purgeAll();
                            }
                        },
                        PURGE_PERIOD_MS, PURGE_PERIOD_MS, TimeUnit.MILLISECONDS);
                break;
            }
            purgeExecutor.shutdownNow();
        }

        // putIfAbsent makes a second registration of the same executor a no-op.
        registeredExecutors.putIfAbsent(executor, executor);
    }

    public static void unregister(ScheduledExecutorService executor) {
        registeredExecutors.remove(executor);
    }

    static void purgeAll() {
        try {
            // The key-set iterator of a ConcurrentHashMap is weakly consistent, so registering or
            // removing executors during a pass does not throw ConcurrentModificationException.
            Iterator<ScheduledThreadPoolExecutor> it = registeredExecutors.keySet().iterator();
            while (it.hasNext()) {
                ScheduledThreadPoolExecutor executor = it.next();
                if (!executor.isShutdown()) {
                    executor.purge();
                } else {
                    it.remove();
                }
            }
        } catch (Throwable t) {    //NOPMD
        }
    }

    public PurgingScheduledExecutor(ThreadFactory threadFactory, boolean purge) {

        // Core size 1 means tasks run one at a time on one thread. That thread is created by the
        // factory only when the first task arrives, so a NO_THREADS factory fails only then.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, threadFactory);
        if (purge && executor instanceof ScheduledThreadPoolExecutor) {
            register((ScheduledThreadPoolExecutor) executor);
        }
        delegate = executor;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }

    @Override
    public Future<?> submit(Runnable command) {
        return delegate.submit(command);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return delegate.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return delegate.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return delegate.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return delegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable command, T result) {
        return delegate.submit(command, result);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
            long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
            long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        // purgeAll reads this same state to decide when to drop the executor from the registry.
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }
}
