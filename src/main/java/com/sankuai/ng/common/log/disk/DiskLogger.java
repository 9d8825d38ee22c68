/*
 * Sends log calls above DEBUG priority to disk through its own DiskLogWriter, and ignores calls
 * with no arguments.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.log.LogLevel;
import com.sankuai.ng.common.log.Logger;

public class DiskLogger implements Logger {
    private LogWriter writer;

    public DiskLogger(LogConfig config) {
        this.writer = new DiskLogWriter(config);
    }

    @Override
    public void log(LogLevel level, String tag, Object... args) {
        if (args == null || args.length == 0) return;
        if (isEnabled(level)) {
            writer.write(level, tag, args);
        }
    }

    @Override
    public boolean isEnabled(LogLevel level) {
        // The comparison is strictly greater, so DEBUG itself and any level whose priority is not
        // above DEBUG's are not written.
        return level.getPriority() > LogLevel.DEBUG.getPriority();
    }
}
