/*
 * Runs CPU-bound work on a fixed group of single-thread scheduled workers, one per available
 * processor, picking a worker round-robin for each task. The active group lives in a static
 * AtomicReference shared by every instance. It starts at DEFAULT_POOL, an empty group whose
 * presence marks the executor as stopped. The first constructor that finds the default installs
 * its own group, and later ones throw theirs away. shutdown swaps the default back in and stops
 * the old group, after which a new instance can install a fresh one.
 */
package com.sankuai.ng.common.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 耗CPU时的计算任务线程池，推荐在子线程做复杂计算和数据解析时使用此线程池。
 * <p>
 * 默认线程池大小为CPU核数。
 */
class ComputationExecutor extends AbstractThreadPool {

    // ============================ 常量 ============================

    private static final String THREAD_NAME_PREFIX = "NGComputationThread-";

    // 线程池大小默认为CPU数量
    private static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();

    // 默认的线程池
    private static final ExecutorGroup DEFAULT_POOL = new ExecutorGroup(null, 0);

    static {
        // DEFAULT_POOL has size 0, so its worker array is empty and this loop touches no worker.
        DEFAULT_POOL.shutdownAll();
    }

    // ============================ 成员变量 ============================

    // 执行器引用, 通过它获取最新有效的执行器
    private static volatile AtomicReference<ExecutorGroup> groupRef = new AtomicReference<>(DEFAULT_POOL);

    public ComputationExecutor() {
        // NORM_PRIORITY + 5 equals Thread.MAX_PRIORITY (10). The group's workers are built here
        // even when the swap below fails, in which case they are shut down at once.
        ExecutorGroup newGroup = new ExecutorGroup(new NamedThreadFactory(THREAD_NAME_PREFIX,
                Thread.NORM_PRIORITY + 5), PROCESSOR_COUNT);
        if (!groupRef.compareAndSet(DEFAULT_POOL, newGroup)) {  // 设置最新的有效执行器
            // 若设置失败(说明已经有其它有效的连接池替换掉默认的了)，说明新的执行器不需要了，立即销毁
            newGroup.shutdownAll();
        }
    }

    /**
     * Same as the no-arg constructor, but thread names use the given tag as prefix.
     */
    public ComputationExecutor(String tag) {
        ExecutorGroup newGroup = new ExecutorGroup(new NamedThreadFactory(tag,
                Thread.NORM_PRIORITY + 5), PROCESSOR_COUNT);
        if (!groupRef.compareAndSet(DEFAULT_POOL, newGroup)) {  // 设置最新的有效执行器
            // 若设置失败(说明已经有其它有效的连接池替换掉默认的了)，说明新的执行器不需要了，立即销毁
            newGroup.shutdownAll();
        }
    }

    @Override
    public void execute(Runnable command) {
        ScheduledExecutorService service = selectExecutor();
        service.execute(command);
    }

    @Override
    public Future<?> submit(Runnable task) {
        ScheduledExecutorService service = selectExecutor();
        return service.submit(task);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        ScheduledExecutorService service = selectExecutor();
        return service.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        ScheduledExecutorService service = selectExecutor();
        return service.submit(task, result);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        ScheduledExecutorService service = selectExecutor();
        return service.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        ScheduledExecutorService service = selectExecutor();
        return service.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        ScheduledExecutorService service = selectExecutor();
        return service.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        ScheduledExecutorService service = selectExecutor();
        return service.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        // The group is read once so the check and the swap below act on the same group. If another
        // thread swaps first, compareAndSet fails and this call stops nothing, so a group is shut
        // down only once.
        ExecutorGroup executorGroup = groupRef.get();
        if (executorGroup == DEFAULT_POOL) {
            // executor未启动执行器则直接返回
            return;
        }

        // 设置为默认执行器
        if (groupRef.compareAndSet(executorGroup, DEFAULT_POOL)) {
            // 销毁工作线程池
            executorGroup.shutdownAll();
        }
    }

    @Override
    public boolean isShutdown() {
        // True both before any instance has been constructed and after shutdown.
        return groupRef.get() == DEFAULT_POOL;
    }

    /**
     * 采用RR算法选择线程池
     */
    @Override
    protected PurgingScheduledExecutor selectExecutor() {
        // The current group is read on every call, so tasks arriving after shutdown go to the
        // default group's discarding worker.
        return groupRef.get().next();
    }

    // ============================ 内部类 ============================

    private static final class ExecutorGroup {

        // 工作线程池
        private final ComputationWorker[] executors;
        // 线程数
        private final int size;
        // 下一线程
        long nextIndex;
        private ComputationWorker discardingWorker;

        /**
         * DEFAULT_POOL pairs its null factory with size 0, so no worker is ever built from a null
         * factory.
         */
        ExecutorGroup(ThreadFactory factory, int size) {
            this.size = size;
            executors = new ComputationWorker[size];
            for (int i = 0; i < size; i++) {
                executors[i] = new ComputationWorker(factory);
            }
        }

        /**
         * Round-robin example: with size 4, successive calls return indexes 0, 1, 2, 3, 0. A
         * size-0 group lazily creates one worker whose factory throws, so that worker never gets a
         * thread to run work on.
         */
        public ComputationWorker next() {
            if (size == 0) {
                if (discardingWorker == null) {
                    discardingWorker = new ComputationWorker(NamedThreadFactory.DISCARDING_FACTORY);
                }
                return discardingWorker;
            }
            return executors[(int) (nextIndex++ % size)];
        }

        public void shutdownAll() {
            for (ComputationWorker worker : executors) {
                worker.shutdown();
            }
        }
    }

    private static final class ComputationWorker extends PurgingScheduledExecutor {
        /**
         * A single-thread PurgingScheduledExecutor with purging enabled, so the shared purge
         * thread clears cancelled tasks from its queue.
         */
        ComputationWorker(ThreadFactory factory) {
            super(factory, /* enablePurge */ true);
        }
    }
}
