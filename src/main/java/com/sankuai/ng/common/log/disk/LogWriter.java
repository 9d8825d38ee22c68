/*
 * Sink that DiskLogger hands each enabled log call to.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.log.LogLevel;

interface LogWriter {

    void write(LogLevel level, String tag, Object... args);

}
