/*
 * A log factory that returns a new NetworkLogger on each createLogger call.
 */
package com.sankuai.erp.mstore.base.log;

import com.sankuai.ng.common.log.Logger;
import com.sankuai.ng.common.log.LogFactory;

public class NetworkLoggerFactory implements LogFactory{
    @Override
    public Logger createLogger() {
        return new NetworkLogger();
    }
}
