package com.sankuai.meituan.shortvideo.config;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 短视频统计类
 * 统一管理埋点参数，每次上报都带上 inner_source
 * 
 * 使用方式：
 * - trackPageView(bid) - 页面浏览，无额外参数
 * - trackPageView(bid, params) - 页面浏览，传入额外参数
 * - trackClick(bid) - 点击事件，无额外参数
 * - trackClick(bid, params) - 点击事件，传入额外参数
 */
public class ShortVideoStatistics {

    /** inner_source 参数 key */
    public static final String INNER_SOURCE_KEY = "inner_source";

    /** 缓存的 inner_source 来源 */
    private static String innerSource;

    /**
     * 设置统计数据来源
     * @param source inner_source 参数值
     */
    public static void setInnerSource(String source) {
        // One static value for the whole process; the last caller wins and it stays null until
        // first set.
        innerSource = source;
    }

    /**
     * 获取统计数据来源
     * @return inner_source 参数值
     */
    public static String getInnerSource() {
        return innerSource;
    }

    // ==================== PageView 方法 ====================

    /**
     * 页面浏览统计
     * @param bid 埋点 ID
     */
    public static void trackPageView(String bid) {
        trackPageView(bid, null);
    }

    /**
     * 页面浏览统计
     * @param bid 埋点 ID
     * @param customParams 额外的自定义参数
     */
    public static void trackPageView(String bid, Map<String, Object> customParams) {
        if (customParams == null) {
            customParams = new HashMap<>();
        }
        // This writes into the caller's map, adding inner_source and replacing any inner_source
        // the caller already put there.
        customParams.put(INNER_SOURCE_KEY, getInnerSource());
        // Same channel and page id as the activity's onResume, so events attach to that page.
        Statistics.getChannel("group").writeModelView(null, bid, customParams, "c_group_kuqtzqdj");
    }

    // ==================== Click 方法 ====================

    /**
     * 点击事件统计
     * @param bid 埋点 ID
     */
    public static void trackClick(String bid) {
        trackClick(bid, null);
    }

    /**
     * 点击事件统计
     * @param bid 埋点 ID
     * @param customParams 额外的自定义参数
     */
    public static void trackClick(String bid, Map<String, Object> customParams) {
        if (customParams == null) {
            customParams = new HashMap<>();
        }
        // As with page views, the caller's map is changed in place and inner_source is always
        // overwritten.
        customParams.put(INNER_SOURCE_KEY, getInnerSource());
        Statistics.getChannel("group").writeModelClick(null, bid, customParams, "c_group_kuqtzqdj");
    }
}
