/*
 * Contract for producing okhttp Dns resolvers, either newly built on each call or one reused
 * instance.
 */
package com.sankuai.ng.common.network.dns;

import okhttp3.Dns;

public interface HttpDnsFactory {
    Dns createDns();

    Dns getCachedDns();
}
