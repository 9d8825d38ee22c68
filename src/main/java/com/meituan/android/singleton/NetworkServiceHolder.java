/*
 * Static slot for the network service factory: getService returns null until setServiceFactory is
 * called, and afterwards returns the factory's get().
 */
package com.meituan.android.singleton;

import com.dianping.nvnetwork.m;

public class NetworkServiceHolder {
    private static LazyValue<m> serviceFactory;

    public static void setServiceFactory(LazyValue<m> serviceFactory) {
        NetworkServiceHolder.serviceFactory = serviceFactory;
    }

    public static m getService() {
        return serviceFactory == null ? null : serviceFactory.get();
    }
}
