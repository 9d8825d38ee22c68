/*
 * Base for HttpDnsFactory implementations. The constructor copies the provider's app id, flags and
 * host lists into the shared HttpDnsClient singleton. Subclasses supply buildDns to produce the
 * okhttp Dns. createDns builds a new instance on every call, while getCachedDns builds one and
 * keeps returning it.
 */
package com.sankuai.ng.common.network.dns;

import com.meituan.android.httpdns.HttpDnsClient;

import java.util.Collections;

import okhttp3.Dns;

public abstract class AbstractHttpDns implements HttpDnsFactory {

    private Dns cachedDns;

    protected HttpDnsProvider provider;

    /**
     * A null provider is rejected before the client is touched. The host lists are wrapped as
     * unmodifiable views, so a null list from the provider throws here.
     */
    public AbstractHttpDns(HttpDnsProvider provider) {
        if (provider == null) {
            throw new NullPointerException("IHttpDnsProvider can not be null");
        }
        this.provider = provider;

        HttpDnsClient.getInstance().setAppId(provider.getAppId());
        HttpDnsClient.getInstance().setDebugEnabled(provider.isDebugEnabled());
        HttpDnsClient.getInstance().setHttpDnsEnabled(provider.isHttpDnsEnabled());
        HttpDnsClient.getInstance().setLogEnabled(provider.isLogEnabled());
        HttpDnsClient.getInstance().setDegradeHosts(Collections.unmodifiableList(provider.getDegradeHosts()));
        HttpDnsClient.getInstance().setPreResolveHosts(Collections.unmodifiableList(provider.getPreResolveHosts()));
    }

    @Override
    public Dns createDns() {
        return buildDns();
    }

    @Override
    public Dns getCachedDns() {
        // The resolver is built on first request and reused afterward. This check is not
        // synchronized.
        if (this.cachedDns == null) {
            this.cachedDns = buildDns();
        }
        return this.cachedDns;
    }

    protected abstract Dns buildDns();

}
