package com.sankuai.erp.mstore.base.net.retrofit;

/**
 * 服务创建者接口
 */

public interface ServiceCreator {
    /**
     * 创建API Service
     *
     * @param service API类型
     * @param <T>     服务
     * @return 服务实例
     */
    <T> T create(Class<T> service);
}
