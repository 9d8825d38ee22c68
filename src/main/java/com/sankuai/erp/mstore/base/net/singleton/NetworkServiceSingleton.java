package com.sankuai.erp.mstore.base.net.singleton;

import android.app.Application;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.meituan.metrics.traffic.reflection.e;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.base.utils.LazySingleton;

/**
 * NetworkService单例
 */

public final class NetworkServiceSingleton {


    private NetworkServiceSingleton() {
    }

    /**
     * Created on the first getNetworkService() call, then the same instance is returned on every
     * later call.
     */
    private static final LazySingleton<com.dianping.nvnetwork.m> holder = new LazySingleton<com.dianping.nvnetwork.m>() {
        @Override
        protected com.dianping.nvnetwork.m create() {

            // The Application is read at first access, not at class load.
            Application mApplication = AppUtils.getApplication();
            NVDefaultNetworkService.a builder = new NVDefaultNetworkService.a(mApplication);
            // e.a receives the builder before a(false).a() builds the service.
            e.a(builder);
            return builder.a(false).a();
        }
    };

    /**
     * 获取NetworkService
     *
     * @return NetworkService实例
     */
    public static com.dianping.nvnetwork.m getNetworkService() {
        return holder.get();
    }
}
