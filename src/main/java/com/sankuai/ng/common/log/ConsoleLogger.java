/*
 * Formats each log call as one text line and prints it to standard output. Because isEnabled
 * always returns true, every level is printed.
 */
package com.sankuai.ng.common.log;

import com.sankuai.ng.commonutils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConsoleLogger implements Logger {
    private static final String SEPARATOR = "|";
    private DateFormat dateFormat;

    public ConsoleLogger() {
        // The trailing Z prints the numeric zone offset, which the fixed GMT+08:00 zone turns into
        // +0800. One SimpleDateFormat instance serves every call, so it is used only under the
        // lock in log.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    public void log(LogLevel level, String tag, Object... args) {
        // A call with no arguments prints nothing at all, not even the timestamp and tag header.
        if (args == null || args.length == 0) return;
        if (!isEnabled(level)) return;

        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat keeps mutable state between calls, so concurrent callers must not
        // format through it at the same time.
        synchronized (dateFormat) {
            sb.append(dateFormat.format(new Date(System.currentTimeMillis())));
        }
        sb.append(SEPARATOR);
        sb.append(level.toString());
        sb.append(SEPARATOR);
        sb.append(tag).append(":");
        for (Object arg : args) {
            // Null arguments are skipped. A Throwable starts a new line holding its stack trace,
            // and any other value is printed with toString plus a space. Example: args ("a", null,
            // 3) produce "a 3 ".
            if (arg == null) continue;
            if (arg instanceof Throwable) {
                sb.append("\n");
                sb.append(StringUtils.getStackTraceString((Throwable) arg));
            } else {
                sb.append(arg).append(" ");
            }
        }
        // println adds its own line break after this one, so each entry is followed by an empty
        // line.
        sb.append("\n");
        System.out.println(sb);
    }

    @Override
    public boolean isEnabled(LogLevel level) {
        return true;
    }
}
