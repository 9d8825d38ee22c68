/*
 * Builds one text entry per log call: a millisecond timestamp, the level label, the tag, then the
 * arguments, ending with a newline.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.log.LogLevel;
import com.sankuai.ng.commonutils.DateUtils;
import com.sankuai.ng.commonutils.StringUtils;

class TextLogFormatter implements LogFormatter {

    @Override
    public String format(LogLevel level, String tag, Object... args) {
        StringBuilder log = new StringBuilder(1024);
        // Milliseconds follow a colon here, not a dot as in ConsoleLogger's timestamp.
        log.append(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
        log.append("|").append(level.getLabel()).append("|");
        log.append(tag).append(":");
        // Nulls are skipped. A Throwable adds a newline and its stack trace, and other values
        // print via toString with a trailing space. args must not be null, which DiskLogger checks
        // before calling.
        for (Object object : args) {
            if (object == null) {
                continue;
            }
            if (object instanceof Throwable) {
                log.append("\n").append(StringUtils.getStackTraceString((Throwable) object));
            } else {
                log.append(object).append(" ");
            }
        }
        log.append("\n");
        return log.toString();
    }

}
