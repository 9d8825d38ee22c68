/*
 * Sets up behaviour statistics: it picks the channel name from the techPortal flag, initializes
 * the SDK with a StatisticsEnvironment, then registers the SDK's activity lifecycle callbacks.
 */
package com.sankuai.erp.mstore.business.statistic;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.StatisticsActivityLifecycleCallbacks;
import com.sankuai.erp.mstore.base.utils.AppUtils;

/**
 * 用户日志统计初始化.
 */ 
public class StatisticsHelper {
    private static final String TAG = "StatisticsHelper";
    public static final String DEFAULT_CHANNEL = "eco";
    public static final String TECH_CHANNEL = "techportal";

    public static void init(boolean techPortal) {
        // The channel name is set before initStatistics runs; true selects techportal, false
        // selects eco.
        Statistics.setDefaultChannelName(techPortal ? TECH_CHANNEL : DEFAULT_CHANNEL);
        Statistics.initStatistics(AppUtils.getApplication(), new StatisticsEnvironment());
        // Each init call registers another callbacks instance on the application.
        AppUtils.getApplication().registerActivityLifecycleCallbacks(new StatisticsActivityLifecycleCallbacks());
    }
}
