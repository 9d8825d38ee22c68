/*
 * Static facade that answers network speed, dip-to-pixel and network-state queries by delegating
 * to one shared speed provider and to NetworkUtils2.
 */
package com.sankuai.meituan.mtliveqos.utils;

import android.content.Context;

import com.sankuai.meituan.mtliveqos.utils.network.NetworkSpeedProvider;
import com.sankuai.meituan.mtliveqos.utils.network.NetworkUtils2;

public class QosUtils {
    /**
     * A single provider, created when the class loads, serves all three speed getters.
     */
    private static NetworkSpeedProvider provider = new NetworkSpeedProvider();

    public static float getRxSpeed() {
        // Each raw speed passes through PercentConverter.convert before it is returned.
        return PercentConverter.convert(provider.getRxSpeed());
    }

    public static float getTxSpeed() {
        return PercentConverter.convert(provider.getTxSpeed());
    }

    public static float getTotalSpeed() {
        return PercentConverter.convert(provider.getTotalSpeed());
    }

    public static int toPixels(Context context, float dip) {
        return NetworkUtils2.toPixels(context, dip);
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }
}
