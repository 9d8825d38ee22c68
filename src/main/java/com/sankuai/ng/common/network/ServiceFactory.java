package com.sankuai.ng.common.network;

/**
 * service实例创建工厂
 *
 * @see RetrofitServiceFactory
 */
public interface ServiceFactory {
    <T> T create(Class<T> service);
}
