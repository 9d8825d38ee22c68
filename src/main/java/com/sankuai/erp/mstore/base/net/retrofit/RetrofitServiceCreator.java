/*
 * Wraps one Retrofit, built once in the constructor by the given RetrofitFactory or by
 * DefaultRetrofitFactory, and hands every create(service) call to it to produce the API
 * implementation.
 */
package com.sankuai.erp.mstore.base.net.retrofit;

import com.sankuai.erp.mstore.base.net.config.NetConfig;
import com.sankuai.ng.retrofit2.Retrofit;

/**
 * Retrofit作为服务生成器
 */

public class RetrofitServiceCreator implements ServiceCreator {

    private final Retrofit retrofit;

    public RetrofitServiceCreator(NetConfig config) {
        retrofit = new DefaultRetrofitFactory().createRetrofit(config);
    }

    public RetrofitServiceCreator(RetrofitFactory factory, NetConfig config) {
        retrofit = factory.createRetrofit(config);
    }


    @Override
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
