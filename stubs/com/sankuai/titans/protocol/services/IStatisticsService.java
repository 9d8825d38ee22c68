// Stand-in for the Titans web container protocol SDK (com.sankuai.titans.protocol, not served by any registry):
// the container's statistics service.
package com.sankuai.titans.protocol.services;

public interface IStatisticsService {
    void reportClassError(String className, String method, Throwable throwable);
}
