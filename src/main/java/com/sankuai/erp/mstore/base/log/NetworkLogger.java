/*
 * Sends log calls to the Logan network log. It builds the message the same way LogcatLogger does
 * and ignores null or empty argument lists.
 */
package com.sankuai.erp.mstore.base.log;

import com.sankuai.ng.common.log.LogLevel;
import com.sankuai.ng.common.log.Logger;
import com.sankuai.ng.commonutils.StringUtils;

public class NetworkLogger implements Logger {
    @Override
    public void log(LogLevel logLevel, String tag, Object... objects) {
        if (objects == null || objects.length == 0) {
            return;
        }
        if (!isEnabled(logLevel)) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object item : objects) {
            if (item == null) {
                continue;
            }
            if (item instanceof Throwable) {
                message.append("\n");
                message.append(StringUtils.getStackTraceString((Throwable) item));
            } else {
                message.append(item);
                message.append(" ");
            }
        }
        message.append("\n");

        // The level is not passed on: every level is written through Logan.w with the fixed type 3
        // and the tag as the only tag entry.
        com.dianping.networklog.Logan.w(message.toString(), 3, new String[]{tag});
    }

    @Override
    public boolean isEnabled(LogLevel logLevel) {
        return true;
    }
}
