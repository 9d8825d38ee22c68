/*
 * Renders one log call as the text entry written to a file.
 */
package com.sankuai.ng.common.log.disk;

import com.sankuai.ng.common.log.LogLevel;

interface LogFormatter {

    String format(LogLevel level, String tag, Object... args);

}
