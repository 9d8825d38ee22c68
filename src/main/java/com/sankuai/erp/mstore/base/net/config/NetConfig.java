/*
 * Contract for everything needed to assemble the client: the raw call factory, call adapters, base
 * URL, application and network interceptors, response converter, and whether the NV network layer
 * is used. Only the converter has a default, a Gson-based one, and implementors supply the rest.
 */
package com.sankuai.erp.mstore.base.net.config;

import com.google.gson.Gson;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.List;

/**
 * <p>
 * 网络配置项
 * </p>
 */
public interface NetConfig {

    /**
     * 创建请求工厂
     *
     * @return com.sankuai.ng.retrofit2.raw.RawCall.Factory
     */
    RawCall.Factory createCallFactory();

    /**
     * 获取响应回调执行工厂实例列表
     *
     * @return java.util.List<com.sankuai.ng.retrofit2.CallAdapter.Factory>
     */
    List<CallAdapter.Factory> getCallAdapterFactories();

    /**
     * 获取服务实例基础地址
     *
     * @return java.lang.String
     */
    String getBaseUrl();

    /**
     * 获取拦截器列表
     *
     * @return java.util.List<com.sankuai.ng.retrofit2.Interceptor>
     */
    List<Interceptor> getInterceptors();

    /**
     * 获取网络拦截器列表
     *
     * @return java.util.List<com.sankuai.ng.retrofit2.Interceptor>
     */
    List<Interceptor> getNetworkInterceptors();

    /**
     * 获取响应结果解析工厂实例
     *
     * @return com.sankuai.ng.retrofit2.Converter.Factory
     */
    default Converter.Factory getConverterFactory() {
        // A new default Gson is built on each call, so an override is needed to share one instance
        // or register custom type adapters.
        return GsonConverterFactory.create(new Gson());
    }

    /**
     * 判定是否使用nvNetwork网络框架
     *
     * @return boolean
     */
    boolean isNvNetworkEnabled();
}
