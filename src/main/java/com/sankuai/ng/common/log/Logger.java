/*
 * Contract that every log sink implements, plus static shortcuts that forward to Log2 at a fixed
 * level.
 */
package com.sankuai.ng.common.log;

public interface Logger {
    /**
     * 写日志
     */
    void log(LogLevel level, String tag, Object... args);

    /**
     * log级别是否开启
     */
    boolean isEnabled(LogLevel level);

    /**
     * Despite its name, this static shortcut logs at INFO through Log2 to all registered loggers.
     */
    static void log(String tag, String text) {
        Log2.info(tag, text);
    }

    static void v(String tag, String text) {
        Log2.verbose(tag, text);
    }

    static void e(String text) {
        Log2.error(text);
    }

    static void e(String tag, String text) {
        Log2.error(tag, text);
    }
}
