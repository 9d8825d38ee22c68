/*
 * Wraps one single-thread ScheduledThreadPoolExecutor and forwards every ExecutorService call to
 * it. When purging is enabled, it also adds that delegate to a static registry. The first
 * registration creates one shared low-priority purge thread. Once a second, that thread calls
 * purge on each registered executor, dropping cancelled tasks from its queue, and it removes
 * executors that have been shut down. The registry and the purge thread are static, so all
 * instances share them.
 */
package com.sankuai.ng.common.threadpool;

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
 * 主动对队列内被取消的任务进行清理的线程池
 * <p>
 */
class PurgingScheduledExecutor extends AbstractThreadPool {

    // ============================ 常量 ============================

    public static final int PURGE_INTERVAL_MS = 1000;
    private static final String PURGE_THREAD_PREFIX = "NGSchedulerPurge-";

    /**
     * Used as a concurrent set: each executor maps to itself, so registering twice keeps a single
     * entry.
     */
    private static final ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor> registry = new ConcurrentHashMap<>();
    /**
     * Null until the first register call, set once by compareAndSet and never cleared.
     */
    private static final AtomicReference<ScheduledExecutorService> purgeServiceRef = new AtomicReference<>();

    public static void register(final ScheduledThreadPoolExecutor executor) {
        // Retries until a purge service exists. If two threads race, the loser of compareAndSet
        // shuts its freshly made scheduler down and loops, then finds the winner's service on the
        // next pass. Only the winner schedules purgeAll, so exactly one purge task runs.
        for (; ; ) {
            ScheduledExecutorService tempService = purgeServiceRef.get();
            if (tempService != null) {
                break;
            }
            ScheduledExecutorService service = Executors.newScheduledThreadPool(1, new NamedThreadFactory(PURGE_THREAD_PREFIX, Thread.MIN_PRIORITY));
            if (purgeServiceRef.compareAndSet(null, service)) {
                service.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        purgeAll();
                    }
                }, PURGE_INTERVAL_MS, PURGE_INTERVAL_MS, TimeUnit.MILLISECONDS);
                break;
            } else {
                service.shutdownNow();
            }
        }

        // Registration happens only after the purge service is known to exist, so every registered
        // executor is covered by the next purge.
        registry.putIfAbsent(executor, executor);
    }

    public static void unregister(ScheduledExecutorService executor) {
        // Removal is optional for shut-down executors, because purgeAll drops those itself.
        registry.remove(executor);
    }

    static void purgeAll() {
        // Catching Throwable keeps the periodic task alive, since an exception escaping a
        // scheduleAtFixedRate task would cancel all its later runs. The ConcurrentHashMap iterator
        // tolerates concurrent register and unregister calls and supports it.remove.
        try {
            Iterator<ScheduledThreadPoolExecutor> it = registry.keySet().iterator();
            while (it.hasNext()) {
                ScheduledThreadPoolExecutor executor = it.next();
                if (!executor.isShutdown()) {
                    executor.purge();
                } else {
                    it.remove();
                }
            }
        } catch (Throwable e) {
            // 清理失败时忽略，等待下一次清理
        }
    }

    // ============================ 成员变量 ============================

    private final ScheduledExecutorService delegate;

    public PurgingScheduledExecutor(ThreadFactory factory, boolean enablePurge) {
        // Pool size 1 means one thread, created by the factory when the first task arrives. With
        // DISCARDING_FACTORY that creation throws.
        this.delegate = Executors.newScheduledThreadPool(1, factory);
        // Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so with
        // enablePurge set the delegate is always registered.
        if (enablePurge && delegate instanceof ScheduledThreadPoolExecutor) {
            register((ScheduledThreadPoolExecutor) delegate);
        }
    }

    /**
     * 在子线程执行一个Runnable任务
     *
     * @param command Runnable任务
     */
    @Override
    public void execute(Runnable command) {
        // Every method forwards unchanged to the single delegate thread, so tasks given to one
        // instance never run concurrently.
        delegate.execute(command);
    }

    /**
     * 在子线程提交一个Runnable任务, 并返回一个Future
     *
     * @param task Runnable任务
     */
    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    /**
     * 在子线程提交一个Runnable任务, 并设置延时时间
     *
     * @param command Runnable任务
     * @param delay   延时时间
     * @param unit    延时时间单位
     */
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return delegate.schedule(command, delay, unit);
    }

    /**
     * 在子线程提交一个Callable任务, 并设置延时时间
     *
     * @param callable Callable任务
     * @param delay    延时时间
     * @param unit     延时时间单位
     */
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

    /**
     * 在子线程提交一个Callable任务, 并返回一个Future
     *
     * @param task Callable任务
     */
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    /**
     * 在子线程提交一个Runnable任务, 并设置返回的结果
     *
     * @param task   Runnable任务
     * @param result 返回的结果
     */
    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        return delegate.invokeAll(collection);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return delegate.invokeAll(collection, timeout, timeUnit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
        return delegate.invokeAny(collection);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(collection, timeout, timeUnit);
    }

    @Override
    public void shutdown() {
        // shutdown lets queued tasks run but accepts no new ones. shutdownNow below also
        // interrupts running tasks and returns those never started. Neither call removes the
        // delegate from the registry; purgeAll does that on its next pass.
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return delegate.awaitTermination(timeout, timeUnit);
    }

}
