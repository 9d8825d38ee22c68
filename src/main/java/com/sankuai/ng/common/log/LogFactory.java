/*
 * Creates the Logger instance that Log2 registers for each factory.
 */
package com.sankuai.ng.common.log;

public interface LogFactory {
    Logger createLogger();
}
