/*
 * Configures providers that send requests through the NV network service. The call factory pairs a
 * client built with this provider's DNS and an NV service that has a traffic hook and a Cat
 * interceptor, and it takes the retry flag from isRetryOnFailure. The network interceptor chain is
 * final here: a BaseUrlInterceptor only in debug mode, then the DNS reporting and Candy
 * interceptors.
 */
package com.sankuai.ng.common.network.provider;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.metrics.traffic.reflection.NVNetworkTrafficReflection;
import com.sankuai.ng.common.network.HttpClientFactory;
import com.sankuai.ng.common.network.interceptor.BaseUrlInterceptor;
import com.sankuai.ng.common.network.interceptor.CandyInterceptor;
import com.sankuai.ng.common.network.interceptor.DnsReportInterceptor;
import com.sankuai.ng.common.network.interceptor.NvNetworkCatInterceptor;
import com.sankuai.ng.common.utils.ApplicationHelper;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sankuai.ng.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NvNetworkProvider extends BaseNetworkProvider {

    @Override
    public List<CallAdapter.Factory> getCallAdapterFactories() {
        return Arrays.asList(RxJava2CallAdapterFactory.create());
    }

    @Override
    public RawCall.Factory getCallFactory() {
        // getDns is read when the factory is created, so the inherited HttpDnsManager Dns or a
        // subclass override is built into this client, and a new NV service is built for each
        // factory.
        Ok3NvCallFactory factory = Ok3NvCallFactory.create(HttpClientFactory.createClient(getDns()), buildNvService());
        // Unless a subclass overrides it, isRetryOnFailure returns false from BaseNetworkProvider.
        factory.setRetryOnFailure(isRetryOnFailure());
        return factory;
    }

    /**
     * 获取网络请求拦截器，调试模式下额外添加BaseUrlInterceptor
     */
    @Override
    public final List<Interceptor> getNetworkInterceptors() {
        // Being final, this method fixes the chain for all subclasses; each call builds new
        // interceptor instances in a new list.
        List<Interceptor> interceptors = new ArrayList<>();
        // In debug mode the base-URL rewrite is added first, ahead of the reporting interceptors.
        if (isDebug()) {
            interceptors.add(new BaseUrlInterceptor(this));
        }
        interceptors.add(new DnsReportInterceptor());
        interceptors.add(new CandyInterceptor(ApplicationHelper.getContext()));
        return interceptors;
    }

    private NVNetworkService buildNvService() {
        NVDefaultNetworkService.Builder netBuilder = new NVDefaultNetworkService.Builder(ApplicationHelper.getContext());
        // The traffic hook is applied to the builder before the Cat interceptor is added and the
        // service is built.
        NVNetworkTrafficReflection.hookBuilder(netBuilder);

        return netBuilder.addInterceptor(new NvNetworkCatInterceptor()).build();
    }

    @Override
    public long getTimeout() {
        return 0L;
    }
}
