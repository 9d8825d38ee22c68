/*
 * Holds one process-wide Scheduler and a numeric id. init must run before getScheduler, which
 * throws otherwise, and isCurrentId tells whether a given id matches the one stored by the latest
 * init.
 */
package com.sankuai.ng.commonutils;

import io.reactivex.Scheduler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 线程调度工具类
 *
 */
public final class ThreadUtils {
    private ThreadUtils() {

    }

    private static Scheduler scheduler;
    private static AtomicLong initId = new AtomicLong(0);

    /**
     * 初始化调度方式
     */
    public static void init(Scheduler scheduler, long id) {
        ThreadUtils.scheduler = scheduler;
        initId.set(id);
    }

    /**
     * 判断是否为当前 id 的实例
     */
    public static boolean isCurrentId(long id) {
        return initId.get() == id;
    }

    /**
     * 获取初始化时候的调度方式
     */
    public static Scheduler getScheduler() {
        if (null == scheduler) {
            throw new NullPointerException("please invoke ThreadUtils.init before");
        }
        return scheduler;
    }

}
