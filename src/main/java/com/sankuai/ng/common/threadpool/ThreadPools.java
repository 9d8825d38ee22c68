package com.sankuai.ng.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程池入口
 */
public final class ThreadPools {

    private static volatile ExecutorService ioExecutor;
    private static volatile ExecutorService backgroundExecutor;

    private ThreadPools() {
    }

    /**
     * 共用的IO线程池
     */
    public static ExecutorService getExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    ioExecutor = new IOExecutor();
                }
            }
        }
        return ioExecutor;
    }

    /**
     * IO线程池；线程名前缀只在首次创建线程池时生效
     */
    public static ExecutorService getExecutor(String name) {
        return new IOExecutor(name);
    }

    /**
     * 共用的计算线程池，用于后台任务
     */
    public static ExecutorService getBackgroundExecutor() {
        if (backgroundExecutor == null) {
            synchronized (ThreadPools.class) {
                if (backgroundExecutor == null) {
                    backgroundExecutor = new ComputationExecutor();
                }
            }
        }
        return backgroundExecutor;
    }

    /**
     * 单线程的执行器，任务按提交顺序执行
     */
    public static ExecutorService createExecutor(String name) {
        return new NewThreadExecutor(name);
    }

    /**
     * 单线程的定时执行器
     */
    public static ScheduledExecutorService newScheduledExecutor(String name) {
        return new NewThreadExecutor(name);
    }
}
