/*
 * Supplies settings to the HTTP DNS client; AbstractHttpDns copies its app id, flags and host
 * lists.
 */
package com.sankuai.ng.common.network.dns;

import java.util.List;

public interface HttpDnsProvider {

    boolean isHttpDnsEnabled();

    boolean isLogEnabled();

    List<String> getPreResolveHosts();

    long getCacheTimeout();

    long getExpiredIpTimeout();

    boolean isDebugEnabled();

    int getAppId();

    List<String> getDegradeHosts();
}
