/*
 * Keeps a LogConfig and builds a new DiskLogger from it on each call. Each logger therefore gets
 * its own writer, pools and startup cleanup.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.log.LogFactory;
import com.sankuai.ng.common.log.Logger;

public class DiskLogFactory implements LogFactory {
    private LogConfig config;

    public DiskLogFactory(LogConfig config) {
        this.config = config;
    }

    @Override
    public Logger createLogger() {
        return new DiskLogger(config);
    }
}
