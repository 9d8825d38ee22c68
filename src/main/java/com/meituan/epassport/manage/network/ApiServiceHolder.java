package com.meituan.epassport.manage.network;

import com.meituan.epassport.base.network.ApiServiceFactory;

/**
 * The management API service, built on the SDK's Retrofit.
 */
public class ApiServiceHolder {

    public static IManagerApi getService() {
        return ApiServiceFactory.getInstance().getService(IManagerApi.class);
    }

    public static IManagerApi getInstance() {
        return getService();
    }

    public static IManagerApi getApi() {
        return getService();
    }
}
