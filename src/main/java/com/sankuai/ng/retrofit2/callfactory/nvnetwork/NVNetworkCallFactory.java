package com.sankuai.ng.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Sends requests for an NV network service. The NV service in this build has no tunnel of its own, so requests go
 * over plain HTTP with OkHttp 3.
 */
public final class NVNetworkCallFactory implements RawCall.Factory {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final NVNetworkService nvNetworkService;
    private final OkHttp3CallFactory delegate = OkHttp3CallFactory.create(CLIENT);

    private NVNetworkCallFactory(NVNetworkService nvNetworkService) {
        this.nvNetworkService = nvNetworkService;
    }

    public static NVNetworkCallFactory create(NVNetworkService nvNetworkService) {
        return new NVNetworkCallFactory(nvNetworkService);
    }

    @Override
    public RawCall create(Request request) {
        return delegate.create(request);
    }
}
