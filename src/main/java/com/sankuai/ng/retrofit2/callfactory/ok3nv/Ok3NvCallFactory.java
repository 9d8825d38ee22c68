package com.sankuai.ng.retrofit2.callfactory.ok3nv;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Chooses between the NV tunnel and OkHttp 3 for each request. The NV service in this build has no tunnel of its
 * own, so requests go over OkHttp 3; with retry on failure a failed request is sent once more.
 */
public final class Ok3NvCallFactory implements RawCall.Factory {
    private final OkHttp3CallFactory okHttpCallFactory;
    private final NVNetworkService nvNetworkService;
    private volatile boolean useNVNetwork = true;
    private volatile boolean retryOnFailure;

    private Ok3NvCallFactory(OkHttpClient client, NVNetworkService nvNetworkService) {
        this.okHttpCallFactory = OkHttp3CallFactory.create(client);
        this.nvNetworkService = nvNetworkService;
    }

    public static Ok3NvCallFactory create(OkHttpClient client, NVNetworkService nvNetworkService) {
        return new Ok3NvCallFactory(client, nvNetworkService);
    }

    public void setUseNVNetwork(boolean useNVNetwork) {
        this.useNVNetwork = useNVNetwork;
    }

    public boolean isUseNVNetwork() {
        return useNVNetwork && nvNetworkService != null;
    }

    public void setRetryOnFailure(boolean retryOnFailure) {
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public RawCall create(final Request request) {
        final RawCall call = okHttpCallFactory.create(request);
        if (!retryOnFailure) {
            return call;
        }
        return new RawCall() {
            private volatile RawCall current = call;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                try {
                    return current.execute();
                } catch (IOException e) {
                    if (current.isCanceled()) {
                        throw e;
                    }
                    current = okHttpCallFactory.create(request);
                    return current.execute();
                }
            }

            @Override
            public void cancel() {
                current.cancel();
            }

            @Override
            public boolean isExecuted() {
                return current.isExecuted();
            }

            @Override
            public boolean isCanceled() {
                return current.isCanceled();
            }
        };
    }
}
