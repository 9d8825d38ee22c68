/*
 * Provides one NVNetworkService for the app through a LazySingleton holder. Its create() builds
 * the service from the Application returned by AppUtils, with debug turned off.
 */
package com.sankuai.erp.mstore.base.net.singleton;

import android.app.Application;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.metrics.traffic.reflection.NVNetworkTrafficReflection;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.base.utils.LazySingleton;

/**
 * NetworkService单例
 */

public final class NetworkServiceSingleton {


    private NetworkServiceSingleton() {
    }

    private static final LazySingleton<NVNetworkService> holder = new LazySingleton<NVNetworkService>() {
        @Override
        protected NVNetworkService create() {

            Application mApplication = AppUtils.getApplication();
            // The builder takes the Application from AppUtils as returned, so create() depends on
            // AppUtils having an application by the time it runs.
            NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(mApplication);
            // The traffic hook receives the builder before debug(false).build() builds the service.
            NVNetworkTrafficReflection.hookBuilder(builder);
            return builder.debug(false).build();
        }
    };

    /**
     * 获取NetworkService
     *
     * @return NetworkService实例
     */
    public static NVNetworkService getNetworkService() {
        return holder.get();
    }
}
