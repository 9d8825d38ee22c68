/*
 * Process-wide holder for a single HttpDnsFactory, created lazily through the holder-class idiom.
 * Until setFactory is called, both lookups return null, so callers must install a factory first or
 * handle a null Dns.
 */
package com.sankuai.ng.common.network.dns;

import okhttp3.Dns;

public final class HttpDnsManager {

    private HttpDnsFactory factory;

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A later call replaces the factory for future lookups. Resolvers already handed out stay with
     * their callers.
     */
    public void setFactory(HttpDnsFactory factory) {
        if (factory == null) {
            throw new NullPointerException("IHttpDnsFactory can not be null");
        }
        this.factory = factory;
    }

    public Dns getCachedDns() {
        if (this.factory == null) {
            return null;
        }
        return this.factory.getCachedDns();
    }

    public Dns createDns() {
        if (this.factory == null) {
            return null;
        }
        return this.factory.createDns();
    }

    private static class SingletonHolder {
        private static final HttpDnsManager INSTANCE = new HttpDnsManager();
    }

}
