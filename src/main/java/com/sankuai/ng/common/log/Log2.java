/*
 * Static front end that fans every log call out to each registered Logger. addFactories builds one
 * logger per factory class and stores it in a concurrent map. Every level method ends in dispatch
 * with the level, a tag (DEFAULT_TAG when omitted) and the message arguments. Before any factory
 * is added, calls do nothing. The text-plus-throwable overloads pass both values as one argument
 * array, and each Logger decides how to render them.
 */
package com.sankuai.ng.common.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Log2 {

    private static final String DEFAULT_TAG = "MeituanErp";
    /**
     * Keyed by factory class name, so adding a second factory of the same class replaces the
     * earlier logger. ConcurrentHashMap lets dispatch iterate while addFactories inserts.
     */
    private static Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private Log2() {
    }

    // verbose

    public static void verbose(String text) {
        verbose(DEFAULT_TAG, text);
    }

    public static void verbose(String tag, String text) {
        // The null throwable ends up as a null entry in the argument array, and both loggers shown
        // here skip null entries.
        verbose(tag, text, null);
    }

    public static void verbose(String tag, String text, Throwable e) {
        dispatch(LogLevel.VERBOSE, tag, text, e);
    }

    /**
     * A call such as verbose("tag", "a") resolves to the (String, String) overload instead,
     * because Java prefers fixed-arity methods over varargs.
     */
    public static void verbose(String tag, Object... args) {
        dispatch(LogLevel.VERBOSE, tag, args);
    }

    // debug

    public static void debug(String text) {
        debug(DEFAULT_TAG, text);
    }

    public static void debug(String tag, String text) {
        debug(tag, text, null);
    }

    public static void debug(String tag, String text, Throwable e) {
        dispatch(LogLevel.DEBUG, tag, text, e);
    }

    public static void debug(String tag, Object... args) {
        dispatch(LogLevel.DEBUG, tag, args);
    }

    // info

    public static void info(String text) {
        info(DEFAULT_TAG, text);
    }

    public static void info(String tag, String text) {
        info(tag, text, null);
    }

    public static void info(String tag, String text, Throwable e) {
        dispatch(LogLevel.INFO, tag, text, e);
    }

    public static void info(String tag, Object... args) {
        dispatch(LogLevel.INFO, tag, args);
    }

    // warn

    public static void warn(String text) {
        warn(DEFAULT_TAG, text);
    }

    public static void warn(String tag, String text) {
        warn(tag, text, null);
    }

    public static void warn(String tag, String text, Throwable e) {
        dispatch(LogLevel.WARN, tag, text, e);
    }

    public static void warn(String tag, Object... args) {
        dispatch(LogLevel.WARN, tag, args);
    }

    // error

    public static void error(String text) {
        error(DEFAULT_TAG, text);
    }

    /**
     * This resolves to error(String text, Throwable e), so DEFAULT_TAG appears both as the tag and
     * as the message text before the stack trace.
     */
    public static void error(Throwable e) {
        error(DEFAULT_TAG, e);
    }

    public static void error(String tag, String text) {
        error(tag, text, null);
    }

    /**
     * Unlike error(String, String), the first String here is the message text, not the tag.
     */
    public static void error(String text, Throwable e) {
        error(DEFAULT_TAG, text, e);
    }

    public static void error(String tag, String text, Throwable e) {
        dispatch(LogLevel.ERROR, tag, text, e);
    }

    public static void error(String tag, Object... args) {
        dispatch(LogLevel.ERROR, tag, args);
    }

    /**
     * Short alias that behaves exactly like error(tag, text).
     */
    public static void e(String tag, String text) {
        error(tag, text);
    }

    // monitor

    public static void monitor(String text) {
        monitor(DEFAULT_TAG, text);
    }

    public static void monitor(String tag, String text) {
        monitor(tag, text, null);
    }

    public static void monitor(String tag, String text, Throwable e) {
        dispatch(LogLevel.MONITOR, tag, text, e);
    }

    public static void monitor(String tag, Object... args) {
        dispatch(LogLevel.MONITOR, tag, args);
    }

    /**
     * Iterates a weakly consistent view of the map, so a logger added during a call may or may not
     * receive that entry. With no loggers registered, the entry is dropped.
     */
    private static void dispatch(LogLevel level, String tag, Object... args) {
        if (loggers != null) {
            for (Logger logger : loggers.values()) {
                logger.log(level, tag, args);
            }
        }
    }

    // config

    /**
     * 添加日志工厂类
     */
    public static void addFactories(LogFactory... logFactories) {
        // A null or empty array is rejected with an exception, but null entries inside a non-empty
        // array are skipped without error.
        if (logFactories == null || logFactories.length == 0) {
            throw new IllegalArgumentException("logFactories == null || logFactories.length == 0");
        }
        for (LogFactory logFactory : logFactories) {
            if (logFactory != null) {
                // createLogger runs once here for each factory. For a DiskLogFactory, this already
                // creates the writer's pools and queues a startup cleanup.
                loggers.put(logFactory.getClass().getName(), logFactory.createLogger());
            }
        }
    }

}
