/*
 * Collects request log fragments and writes them as one log entry per thread. By default each
 * thread appends to its own ThreadLocal list, and flush prints and resets that list on the
 * caller's thread. After setThreadEnabled(true) on a thread, its log calls become tasks on the
 * executor that fill a map of lists keyed by thread id, and flush or clear queue the print or the
 * removal and switch the thread flag back off. The usual order on one thread is several log calls
 * and then flush.
 */
package com.sankuai.ng.common.network.log;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.erp.mstore.base.threadpool.ThreadPools;
import com.sankuai.ng.commonutils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * @des 请求日志打印助手，按线程收集日志后统一打印。
 */
public final class HttpLogPrinter {
    private static final String TAG = "HTTP|HttpLogPrinter";
    /**
     * Every cross-thread append, print and removal runs as a task on this executor, and those
     * tasks are the only code that touches threadLogs.
     */
    private static ScheduledExecutorService executor = ThreadPools.newNewThreadPool(TAG);

    //非跨线程收集时，用到的线程存储器。
    private static ThreadLocal<ArrayList<Object>> threadBuffer = new ThreadLocal<ArrayList<Object>>() {
        @Override
        protected ArrayList<Object> initialValue() {
            return createBuffer();
        }

        protected ArrayList<Object> createBuffer() {
            return new ArrayList<>();
        }
    };

    //跨线程收集时，收集所有异步线程的日志
    private static HashMap<Long, ArrayList<Object>> threadLogs = new HashMap<>();

    //线程开关
    private static ThreadLocal<Boolean> threadEnabled = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return createFlag();
        }

        protected Boolean createFlag() {
            return false;
        }
    };

    //总开关
    private static boolean enabled = false;

    private HttpLogPrinter() {
    }

    public static boolean isEnabled() {
        return HttpLogPrinter.enabled;
    }

    public static void setEnabled(boolean enabled) {
        HttpLogPrinter.enabled = enabled;
    }

    public static void setThreadEnabled(boolean flag) {
        threadEnabled.set(flag);
    }

    public static void log(Object... msg) {
        // The mode is chosen on each call from the calling thread's flag, so switching the flag
        // midway sends later fragments to the other store.
        if (threadEnabled.get()) {
            appendAsync(msg);
        } else {
            appendToBuffer(msg);
        }
    }

    public static void flush() {
        if (threadEnabled.get()) {
            printAsync();
        } else {
            printBuffer();
        }
    }

    /**
     * In cross-thread mode this turns the thread flag off and queues removal of this thread's entries.
     */
    public static void clear() {
        if (threadEnabled.get()) {
            // The id is captured before the flag is cleared; the queued task needs the caller's
            // id, not the executor thread's.
            final long threadId = Thread.currentThread().getId();
            disableThreadEnabled();
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    threadLogs.remove(threadId);
                }
            });
        } else {
            clearThreadBuffer();
        }
    }

    private static void disableThreadEnabled() {
        threadEnabled.set(false);
    }

    private static void clearThreadBuffer() {
        // remove drops the old list and set installs an empty one, so later appends start from
        // nothing.
        threadBuffer.remove();
        threadBuffer.set(new ArrayList<>());
    }

    private static void appendToBuffer(Object... msg) {
        // A null or empty argument array adds nothing, not even the newline separator.
        if (msg == null || msg.length == 0) {
            return;
        }
        //换行
        threadBuffer.get().add("\n");
        // Example: log("url", u) on an empty buffer leaves ["\n", "url", u].
        for (Object o : msg) {
            threadBuffer.get().add(o);
        }
    }

    private static void appendAsync(Object... msg) {
        // Captured here because the task runs on an executor thread, whose own id would differ.
        final long threadId = Thread.currentThread().getId();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                ArrayList<Object> list = threadLogs.get(threadId);
                if (list == null) {
                    list = new ArrayList<>();
                    threadLogs.put(threadId, list);
                }
                list.add("\n");
                list.addAll(Arrays.asList(msg));
                threadLogs.put(threadId, list);
            }
        });
    }

    private static void printBuffer() {
        ArrayList<Object> list = threadBuffer.get();
        if (!CollectionUtils.isEmpty(list)) {
            Log2.info(TAG, list.toArray());
        }
        // The buffer is reset whether or not anything was printed.
        clearThreadBuffer();
    }

    private static void printAsync() {
        final long threadId = Thread.currentThread().getId();
        //本线程关闭线程日志
        disableThreadEnabled();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                ArrayList<Object> list = threadLogs.get(threadId);
                // With no list or an empty one, the task returns before printing or removing
                // anything.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // The list object itself is logged here, while printBuffer passes its elements as
                // an array.
                Log2.info(TAG, list);
                threadLogs.remove(threadId);
            }
        });
    }
}
