/*
 * Runs blocking IO work on an elastic set of single-thread workers. Workers are created on demand
 * up to MAX_WORKERS, reused when idle, and shut down after about a minute unused. As in the
 * computation pool, a static AtomicReference shared by all instances holds the live WorkerPool,
 * starting at a stopped DEFAULT_POOL. Constructors install a pool only over that default, and
 * shutdown swaps the default back in. Each one-shot task is wrapped so the worker chosen by
 * acquire is released when the task ends; that returns the worker to the idle queue once its
 * pending count reaches zero. The pool's evictor thread later stops idle workers past their
 * expiry.
 */
package com.sankuai.ng.common.threadpool;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 用于网络请求等异步IO操作的线程池。
 * <p>
 * 默认线程池最大限制为(2 * cpu核数 + 1)
 */
class IOExecutor extends AbstractThreadPool {

    // ============================ 常量 ============================

    private static final String THREAD_NAME_PREFIX = "NGIOThread-";

    /**
     * Example: 4 processors allow at most 9 workers.
     */
    private static final int MAX_WORKERS = Runtime.getRuntime().availableProcessors() * 2 + 1;

    // 默认的线程池
    private static final WorkerPool DEFAULT_POOL = new WorkerPool(null);

    static {
        // Building DEFAULT_POOL started an evictor scheduler. This call cancels it and stops it,
        // and because busyQueue is empty, no worker is touched.
        DEFAULT_POOL.shutdownAll();
    }

    // ============================ 成员变量 ============================

    // 线程池引用, 通过它获取最新有效的线程池
    private static volatile AtomicReference<WorkerPool> poolRef = new AtomicReference<>(DEFAULT_POOL);

    /**
     * Same compare-and-set rule as the computation pool: only a constructor that finds the default
     * installs its pool. Otherwise the new pool's evictor is stopped at once.
     */
    public IOExecutor() {
        WorkerPool newPool = new WorkerPool(new NamedThreadFactory(THREAD_NAME_PREFIX));
        if (!poolRef.compareAndSet(DEFAULT_POOL, newPool)) {  // 设置最新的有效线程池
            // 若设置失败(说明已经有其它有效的线程池替换掉默认的了)，说明新的连接池不需要了，立即销毁
            newPool.shutdownAll();
        }
    }

    /**
     * Only the thread name prefix differs from the no-arg constructor.
     */
    public IOExecutor(String tag) {
        WorkerPool newPool = new WorkerPool(new NamedThreadFactory(tag));
        if (!poolRef.compareAndSet(DEFAULT_POOL, newPool)) {  // 设置最新的有效线程池
            // 若设置失败(说明已经有其它有效的连接池替换掉默认的了)，说明新的连接池不需要了，立即销毁
            newPool.shutdownAll();
        }
    }

    /**
     * 在工作线程池执行一个Runnable任务
     *
     * @param command Runnable任务
     */
    @Override
    public void execute(Runnable command) {
        PurgingScheduledExecutor worker = selectExecutor();
        // The worker returned by acquire already has pending raised by one, and the wrapper lowers
        // it again after the command finishes.
        worker.execute(new RecyclingRunnable(worker, command));
    }

    /**
     * 在工作线程池提交一个Runnable任务, 并返回一个Future
     *
     * @param task Runnable任务
     */
    @Override
    public Future<?> submit(Runnable task) {
        PurgingScheduledExecutor worker = selectExecutor();
        return worker.submit(new RecyclingRunnable(worker, task));
    }

    /**
     * 在工作线程池提交一个Callable任务, 并返回一个Future
     *
     * @param task Callable任务
     */
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        PurgingScheduledExecutor worker = selectExecutor();
        return worker.submit(new RecyclingCallable(worker, task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        PurgingScheduledExecutor worker = selectExecutor();
        return worker.submit(new RecyclingRunnable(worker, task), result);
    }

    /**
     * 在工作线程池提交一个Runnable任务, 并设置延时时间
     *
     * @param command Runnable任务
     * @param delay   延时时间
     * @param unit    延时时间单位
     */
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        PurgingScheduledExecutor worker = selectExecutor();
        return worker.schedule(new RecyclingRunnable(worker, command), delay, unit);
    }

    /**
     * 在工作线程池提交一个Callable任务, 并设置延时时间
     *
     * @param callable Callable任务
     * @param delay    延时时间
     * @param unit     延时时间单位
     */
    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        PurgingScheduledExecutor worker = selectExecutor();
        return worker.schedule(new RecyclingCallable(worker, callable), delay, unit);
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
        // The swap below succeeds for only one of several concurrent callers, so a pool is shut
        // down once.
        WorkerPool pool = poolRef.get();
        if (pool == DEFAULT_POOL) {
            // 未启动工作线程池则直接返回
            return;
        }

        // 设置为默认线程池
        if (poolRef.compareAndSet(pool, DEFAULT_POOL)) {
            // 销毁工作线程池
            pool.shutdownAll();
        }
    }

    @Override
    public boolean isShutdown() {
        // True before any instance is built and after shutdown.
        return poolRef.get() == DEFAULT_POOL;
    }

    @Override
    protected PurgingScheduledExecutor selectExecutor() {
        // acquire always yields a TimedWorker, which is why the recycling wrappers can cast to it.
        return poolRef.get().acquire();
    }

    // ============================ 内部类 ============================

    private static final class RecyclingCallable implements Callable {

        private TimedWorker worker;
        private Callable callable;

        public RecyclingCallable(PurgingScheduledExecutor worker, Callable callable) {
            this.worker = (TimedWorker) worker;
            this.callable = callable;
        }

        @Override
        public Object call() throws Exception {
            // The finally block releases the worker even when the task throws. A null callable
            // simply yields null.
            try {
                if (callable == null) {
                    return null;
                }
                return callable.call();
            } finally {
                if (worker != null) {
                    worker.release();
                }
            }
        }
    }

    private static final class RecyclingRunnable implements Runnable {

        private TimedWorker worker;
        private Runnable runnable;

        public RecyclingRunnable(PurgingScheduledExecutor worker, Runnable runnable) {
            this.worker = (TimedWorker) worker;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Mirrors RecyclingCallable: the worker is released in finally whether the runnable
            // completes or throws.
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } finally {
                if (worker != null) {
                    worker.release();
                }
            }
        }
    }

    /**
     * Tracks workers in two queues. busyQueue holds every live worker, because release never
     * removes from it. idleQueue holds those whose pending count fell to zero, in order of
     * release. Each pool has one low-priority evictor thread that checks the idle queue every 60
     * seconds.
     */
    private static final class WorkerPool {

        // 1分钟过期
        private final long IDLE_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(60);
        // 空闲线程池
        private final ConcurrentLinkedQueue<TimedWorker> idleQueue;
        // 非空闲线程池
        private final ConcurrentLinkedQueue<TimedWorker> busyQueue;
        // 线程工厂
        private final ThreadFactory threadFactory;
        // 回收任务
        private final ScheduledExecutorService evictor;
        // 定时回收任务
        private final Future<?> evictorTask;
        private TimedWorker discardingWorker;

        WorkerPool(ThreadFactory factory) {
            idleQueue = new ConcurrentLinkedQueue<>();
            busyQueue = new ConcurrentLinkedQueue<>();
            threadFactory = factory;
            ScheduledExecutorService evictor = Executors.newScheduledThreadPool(1,
                    new NamedThreadFactory("NGEvictorThread-", Thread.MIN_PRIORITY));
            // The first run comes 60 seconds after construction, and each later run 60 seconds
            // after the previous one ends. Because expiry is release time plus 60 seconds, an idle
            // worker can live up to about two minutes before it is stopped.
            ScheduledFuture<?> evictorTask = evictor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    evictExpired();
                }
            }, IDLE_TIMEOUT_NANOS, IDLE_TIMEOUT_NANOS, TimeUnit.NANOSECONDS);
            this.evictor = evictor;
            this.evictorTask = evictorTask;
        }

        private void evictExpired() {
            if (idleQueue.isEmpty()) {
                return;
            }

            long currentTime = System.nanoTime();
            Iterator<TimedWorker> iterator = idleQueue.iterator();
            while (iterator.hasNext()) {
                TimedWorker worker = iterator.next();
                // Example: workers released at 10 s and 30 s expire at 70 s and 90 s. A scan at 80
                // s stops the first worker and halts at the second.
                if (worker.getExpireTime() > currentTime) {
                    // 若未过期，直接结束扫描(由于idleQueue中所有元素的过期时间固定，故所有新增的元素都是按照过期时间从小到大顺序进入链表)
                    return;
                }
                // A worker that acquire() handed out meanwhile is in use and stays.
                if (worker.pending.get() > 0 || !idleQueue.remove(worker)) {
                    continue;
                }
                // busyQueue.size() is the worker count that acquire checks against MAX_WORKERS, so
                // a stopped worker must leave that queue too.
                busyQueue.remove(worker);
                worker.shutdown();
            }
        }

        /**
         * 获取一个空闲线程
         */
        public TimedWorker acquire() {
            // 如果线程工厂为空，则创建不被执行的线程
            if (threadFactory == null) {
                // A null factory means the default, stopped pool. Its single lazily built worker
                // has a factory that throws, so it never gets a thread to run work on.
                if (discardingWorker == null) {
                    discardingWorker = new TimedWorker(this, NamedThreadFactory.DISCARDING_FACTORY);
                }
                return discardingWorker;
            }
            while (!idleQueue.isEmpty()) {
                // 获取一个空闲的线程
                TimedWorker worker = idleQueue.poll();
                // 如果不为空，直接返回
                if (worker != null) {
                    worker.pending.incrementAndGet();
                    return worker;
                }
            }

            // 如果空闲空间没有可用线程
            while (busyQueue.size() >= MAX_WORKERS) {
                // 最多创建MAX_WORKERS个线程池，达到上限后复用已有的线程池
                TimedWorker peek = busyQueue.peek();
                if (peek != null) {
                    // At the cap, the head of busyQueue is shared: the task joins that worker's
                    // own queue behind any earlier ones, and its pending count grows.
                    peek.pending.incrementAndGet();
                    return peek;
                }
            }

            // 创建新线程
            TimedWorker worker = new TimedWorker(this, threadFactory);
            // A new worker starts with pending 1 for the task about to be handed in. It joins
            // busyQueue right away, so it counts toward the cap.
            worker.pending.incrementAndGet();
            busyQueue.add(worker);
            return worker;
        }

        /**
         * 释放线程
         */
        public void release(TimedWorker worker) {
            // Only the release that brings pending to zero or below marks the worker idle, and the
            // contains check keeps it from entering idleQueue twice. Its expiry is set to now plus
            // 60 seconds before it becomes visible to the evictor.
            if (worker != null && worker.pending.decrementAndGet() <= 0
                    && !idleQueue.contains(worker)) {
                worker.setExpireTime(System.nanoTime() + IDLE_TIMEOUT_NANOS);
                idleQueue.offer(worker);
            }
        }

        public void shutdownAll() {
            // Cancels and stops the evictor, then shuts down the workers. Idle workers are still
            // in busyQueue, so the loop reaches all of them.
            if (evictorTask != null) {
                evictorTask.cancel(true);
            }

            if (evictor != null) {
                evictor.shutdownNow();
            }
            for (TimedWorker worker : busyQueue) {
                worker.shutdown();
            }
        }
    }

    /**
     * A single-thread purging executor that carries the bookkeeping WorkerPool needs: a count of
     * tasks handed to it and not yet released, and the nanoTime after which it may be evicted
     * while idle.
     */
    private static final class TimedWorker extends PurgingScheduledExecutor {

        // 过期时间
        private long expireTime;
        // 归属的线程池
        private WorkerPool owner;
        // Tasks handed to this worker and not yet released.
        private final AtomicInteger pending = new AtomicInteger();

        TimedWorker(WorkerPool pool, ThreadFactory factory) {
            super(factory, /* enablePurge */ true);
            this.owner = pool;
            // The expiry stays zero until the first release sets a real one.
            this.expireTime = 0L;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * Called by the recycling wrappers when a task ends. It hands the worker back to its
         * owning pool.
         */
        public void release() {
            if (owner != null) {
                owner.release(this);
            }
        }
    }
}
