package com.sankuai.ng.retrofit2.callfactory.okhttp3;

import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawCall;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Sends requests with an OkHttp 3 client.
 */
public class OkHttp3CallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    protected OkHttp3CallFactory(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        this.client = client;
    }

    public static OkHttp3CallFactory create(OkHttpClient client) {
        return new OkHttp3CallFactory(client);
    }

    @Override
    public RawCall create(Request request) {
        return new OkHttp3Call(client, request);
    }

    static final class OkHttp3Call implements RawCall {
        private final Request request;
        private final okhttp3.Call call;

        OkHttp3Call(OkHttpClient client, Request request) {
            this.request = request;
            this.call = client.newCall(OkHttp3Converters.toOkRequest(request));
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse execute() throws IOException {
            return OkHttp3Converters.toRawResponse(call.execute());
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }
    }
}
