/*
 * Fails a request with a SocketException, before it goes down the chain, when ConnectionUtils
 * reports no connection for the stored Context; otherwise the request passes on unchanged.
 * SocketException is an IOException, so callers handle it like any other network failure.
 */
package com.sankuai.ng.common.network.interceptor;

import android.content.Context;

import com.sankuai.ng.common.utils.ConnectionUtils;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.net.SocketException;

/**
 * 网络不可用，拦截请求
 */
public class NetworkAvailableInterceptor implements Interceptor {

    private Context context;

    public NetworkAvailableInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        if (!ConnectionUtils.isNetworkConnected(context)) {
            throw new SocketException("The network is not available");
        }
        return chain.proceed(chain.request());
    }
}
