package com.sankuai.meituan.shortvideo.config;

/**
 * H5/WebView 相关 URL 配置
 */
public class WebUrlConfig {

    // ==================== 环境配置 ====================
    
    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG_MODE = false;

    // ==================== H5 地址（游戏类）====================
    public static final String GAME_HOST = "https://game.shop.example";

    // ==================== 接口地址 ====================
    public static final String API_HOST = "https://apimobile.shop.example";

    // ==================== H5 页面地址 ====================
    public static final String UGC_TASK_URL = "https://mgc.shop.example/ugc_task/index.html";

    // 通过 scheme 打开网页的前缀
    public static final String WEB_SCHEME_PREFIX = "iapp://www.shop.example/web/?url=";


    /**
     * 构建 UGC 任务 URL
     * @param accessToken 用户 token
     * @param mgcId MGC ID
     * @param guideNum guideNum 参数
     * @return 完整的 URL
     */
    public static String buildUgcTaskUrl(String accessToken, long mgcId, int guideNum) {
        // Parameters are joined as given. A token containing '&', '=' or '#' changes the query
        // structure.
        return UGC_TASK_URL + "?accessToken=" + accessToken + "&mgcId=" + mgcId + "&guideNum=" + guideNum;
    }

    // ==================== 便捷获取方法 ====================

    /**
     * 获取游戏 Host
     */
    public static String getGameHost() {
        return GAME_HOST;
    }

    /**
     * 获取接口 Host
     */
    public static String getApiHost() {
        return API_HOST;
    }
}
