/*
 * Gives concrete providers neutral defaults for the NetworkProvider settings: RxJava2 call
 * adaptation, an OkHttp3 call factory over the default client, no extra headers, params, cookies
 * or interceptors, the cached HTTP DNS, debug and retry turned off, and fixed timeouts. Subclasses
 * override only what differs. Because the class is abstract, any interface methods not implemented
 * here must come from the subclass.
 */
package com.sankuai.ng.common.network.provider;

import com.sankuai.ng.common.network.HttpClientFactory;
import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.common.network.dns.HttpDnsManager;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public abstract class BaseNetworkProvider implements NetworkProvider {

    @Override
    public List<CallAdapter.Factory> getCallAdapterFactories() {
        return Arrays.asList(RxJava2CallAdapterFactory.create());
    }

    @Override
    public RawCall.Factory getCallFactory() {
        // Each call runs OkHttp3CallFactory.create again, so the factory is not shared between
        // calls of this method.
        return OkHttp3CallFactory.create(HttpClientFactory.createDefaultClient());
    }


    @Override
    public HashMap<String, String> getHeaders() {
        // A new map is returned each time, so a caller that adds entries does not change what
        // later calls return.
        return new HashMap<>();
    }

    @Override
    public HashMap<String, String> getCommonParams() {
        // Same rule as getHeaders: each call returns a fresh map.
        return new HashMap<>();
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // Collections.emptyList is immutable, so a caller must copy it before adding interceptors.
        return Collections.emptyList();
    }

    @Override
    public List<Interceptor> getNetworkInterceptors() {
        return Collections.emptyList();
    }

    @Override
    public Dns getDns() {
        // Subclasses that keep this default get the Dns cached by the HttpDnsManager singleton.
        return HttpDnsManager.getInstance().getCachedDns();
    }

    @Override
    public Map<String, String> getCookies() {
        return Collections.emptyMap();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public long getTimeout() {
        return 0L;
    }

    @Override
    public boolean isRetryOnFailure() {
        return false;
    }

    @Override
    public int getConnectTimeout() {
        return 15;
    }

    @Override
    public int getReadTimeout() {
        return 60;
    }

    @Override
    public int getWriteTimeout() {
        return 60;
    }

}
