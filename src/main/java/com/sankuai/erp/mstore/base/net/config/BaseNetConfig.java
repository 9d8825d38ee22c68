/*
 * Partial NetConfig that supplies the request factory and the RxJava2 call adapter, and leaves the
 * base URL, interceptors and the NV switch to subclasses. createCallFactory takes a logging OkHttp
 * client and an NV network service from their singletons and builds an Ok3NvCallFactory over both.
 * It then sets whether requests go through NV, using isNvNetworkEnabled.
 */
package com.sankuai.erp.mstore.base.net.config;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.erp.mstore.base.net.singleton.NetworkServiceSingleton;
import com.sankuai.erp.mstore.base.net.singleton.OkHttpClientSingleton;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sankuai.ng.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public abstract class BaseNetConfig implements NetConfig {

    @Override
    public RawCall.Factory createCallFactory() {
        OkHttpClient okHttpClient = getOkHttpClient();
        NVNetworkService nvNetwork = getNvNetwork();
        Ok3NvCallFactory nvCallFactory = Ok3NvCallFactory.create(okHttpClient, nvNetwork);
        // The flag is read each time a factory is created, so each factory reflects the subclass's
        // answer at that moment.
        nvCallFactory.setUseNVNetwork(isNvNetworkEnabled());
        return nvCallFactory;
    }

    @Override
    public List<CallAdapter.Factory> getCallAdapterFactories() {
        // Arrays.asList gives a fixed-size list, so a caller that wants to add more adapters must
        // copy it first.
        return Arrays.asList(RxJava2CallAdapterFactory.create());
    }

    /**
     * 获取网络框架实现实例
     *
     * @return com.dianping.nvnetwork.NVNetworkService
     */
    private NVNetworkService getNvNetwork() {
        return NetworkServiceSingleton.getNetworkService();
    }

    /**
     * 获取okhttp客户端实例
     *
     * @return okhttp3.OkHttpClient
     */
    private OkHttpClient getOkHttpClient() {
        return OkHttpClientSingleton.getLoggingClient();
    }
}
