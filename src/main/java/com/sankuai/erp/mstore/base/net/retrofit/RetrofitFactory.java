package com.sankuai.erp.mstore.base.net.retrofit;

import com.sankuai.erp.mstore.base.net.config.NetConfig;
import com.sankuai.ng.retrofit2.Retrofit;

/**
 * Retrofit工厂
 */

public interface RetrofitFactory {

    /**
     * 获取可用的Retrofit实例
     *
     * @param <T>           配置类型
     * @param serviceConfig 服务配置
     * @return Retrofit实例
     */
    <T extends NetConfig> Retrofit createRetrofit(T serviceConfig);
}
