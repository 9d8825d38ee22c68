package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The call factory of the SDK's Retrofit: requests go out over OkHttp with the timeouts of the
 * given client. The NV service given to create is not used.
 */
public class NetworkService implements RawCall.Factory {

    private final OkHttpCallFactory callFactory;

    private volatile boolean metricsEnabled;

    private NetworkService(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(okHttpClient.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(okHttpClient.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(okHttpClient.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .build();
        this.callFactory = OkHttpCallFactory.create(client);
    }

    public static NetworkService create(OkHttpClient okHttpClient, NVNetworkService nvNetworkService) {
        return new NetworkService(okHttpClient, nvNetworkService);
    }

    public void setMetricsEnabled(boolean enabled) {
        this.metricsEnabled = enabled;
    }

    @Override
    public RawCall create(Request request) {
        return callFactory.create(request);
    }
}
