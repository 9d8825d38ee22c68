package com.sankuai.ng.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Chooses between the NV tunnel and OkHttp 3 for each request. The NV service in this build has no tunnel of its
 * own, so requests go over OkHttp 3.
 */
public final class Ok3NvCallFactory implements RawCall.Factory {
    private final OkHttp3CallFactory okHttpCallFactory;
    private volatile boolean useNVNetwork = true;

    private Ok3NvCallFactory(OkHttpClient client, NVNetworkService nvNetworkService) {
        this.okHttpCallFactory = OkHttp3CallFactory.create(client);
    }

    public static Ok3NvCallFactory create(OkHttpClient client, NVNetworkService nvNetworkService) {
        return new Ok3NvCallFactory(client, nvNetworkService);
    }

    public void setUseNVNetwork(boolean useNVNetwork) {
        this.useNVNetwork = useNVNetwork;
    }

    @Override
    public RawCall create(final Request request) {
        return okHttpCallFactory.create(request);
    }
}
