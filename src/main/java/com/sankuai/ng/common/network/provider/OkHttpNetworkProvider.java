/*
 * Configures providers that use plain OkHttp. The call factory always wraps the default client.
 * The network interceptor chain always starts with the base-URL rewrite and then adds trace id,
 * token signing and monitoring interceptors, some of which receive this provider. Both methods are
 * final, so subclasses can tune only the other settings.
 */
package com.sankuai.ng.common.network.provider;

import com.sankuai.ng.common.network.HttpClientFactory;
import com.sankuai.ng.common.network.interceptor.BaseUrlInterceptor;
import com.sankuai.ng.common.network.interceptor.LsMonitorInterceptor;
import com.sankuai.ng.common.network.interceptor.TokenSignInterceptor;
import com.sankuai.ng.common.network.interceptor.TraceIdInterceptor;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 网络配置提供类
 * <p>
 * 定义网络请求所需的通用配置和自定义属性
 */
public abstract class OkHttpNetworkProvider extends BaseNetworkProvider {

    @Override
    public List<CallAdapter.Factory> getCallAdapterFactories() {
        return Arrays.asList(RxJava2CallAdapterFactory.create());
    }

    @Override
    public final RawCall.Factory getCallFactory() {
        // getDns, isRetryOnFailure and the timeouts are not read here; the factory is built from
        // HttpClientFactory.createDefaultClient alone.
        return OkHttp3CallFactory.create(HttpClientFactory.createDefaultClient());
    }

    @Override
    public boolean isRetryOnFailure() {
        return false;
    }

    @Override
    public Dns getDns() {
        // Returns null instead of the inherited cached HTTP DNS, and the call factory above does
        // not read it.
        return null;
    }

    @Override
    public final List<Interceptor> getNetworkInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        // Here the base-URL rewrite is always present, while NvNetworkProvider adds it only in
        // debug mode.
        interceptors.add(new BaseUrlInterceptor(this));
        interceptors.add(new TraceIdInterceptor());
        interceptors.add(new TokenSignInterceptor(this));
        interceptors.add(new LsMonitorInterceptor(this));
        return interceptors;
    }
}
