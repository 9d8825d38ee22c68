/*
 * Writes log calls to Android logcat. It joins the arguments into one message and picks the Log
 * method that matches the level.
 */
package com.sankuai.erp.mstore.base.log;

import android.util.Log;

import com.sankuai.ng.common.log.LogLevel;
import com.sankuai.ng.common.log.Logger;
import com.sankuai.ng.commonutils.StringUtils;

public class LogcatLogger implements Logger {
    @Override
    public void log(LogLevel logLevel, String tag, Object... objects) {

        // Nothing is logged for a null or empty argument list. isEnabled always returns true, so
        // every level passes the next check.
        if (objects == null || objects.length == 0) {
            return;
        }
        if (!isEnabled(logLevel)) {
            return;
        }
        StringBuilder messageBuilder = new StringBuilder();
        // Null items are dropped. Every other item is followed by a space, and a Throwable adds a
        // newline plus its stack trace. For example, the arguments a, null, 5 give the message "a
        // 5 " followed by a newline.
        for (Object item : objects) {
            if (item == null) {
                continue;
            }
            if (item instanceof Throwable) {
                messageBuilder.append("\n");
                messageBuilder.append(StringUtils.getStackTraceString((Throwable) item));
            } else {
                messageBuilder.append(item);
                messageBuilder.append(" ");
            }
        }
        messageBuilder.append("\n");
        String message = messageBuilder.toString();
        switch (logLevel) {
            case VERBOSE:
                Log.v(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARN:
                Log.w(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
            // MONITOR has no logcat level of its own, so it is written at debug level.
            case MONITOR:
                Log.d(tag, message);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEnabled(LogLevel logLevel) {
        return true;
    }
}
