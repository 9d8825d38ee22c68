/*
 * Hands out a new ConsoleLogger every time a logger is requested.
 */
package com.sankuai.ng.common.log;

public class ConsoleLogFactory implements LogFactory {

    @Override
    public Logger createLogger() {
        return new ConsoleLogger();
    }
}
