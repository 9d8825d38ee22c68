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
}
