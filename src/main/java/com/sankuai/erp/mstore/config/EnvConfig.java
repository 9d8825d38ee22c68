/*
 * Holds process-wide static settings: URL constants for three environments, five integer
 * environment tags, and mutable static fields for the current boss URL, the mstore URL and an
 * index. The mutable fields start at the production URL and index 4, and change only through the
 * static setters. Nothing here links the index to the URLs, so callers must keep the two
 * consistent themselves.
 */
package com.sankuai.erp.mstore.config;

public class EnvConfig {

    //TEST环境
    public static final String TEST_BOSS_URL = "http://console.qa.example";
    public static final String TEST_BOSS_URL_2 = "http://console.qa.example";

    //staging环境
    public static final String STAGING_BOSS_URL = "http://console.stage.example";
    public static final String STAGING_BOSS_URL_2 = "http://console.stage.example";


    //生产环境
    public static final String PROD_BOSS_URL = "https://console.example";
    public static final String PROD_BOSS_URL_2 = "https://console.example";

    //环境标识
    public static final int ENV_TYPE_1 = 1;
    public static final int ENV_TYPE_2 = 2;
    public static final int ENV_TYPE_3 = 3;
    public static final int ENV_TYPE_4 = 4;
    public static final int ENV_TYPE_5 = 5;

    private static String bossUrl = PROD_BOSS_URL;
    private static String mstoreUrl = PROD_BOSS_URL;
    /**
     * Starts at 4, the value of ENV_TYPE_4; setCurrentIndex stores any int without a range check.
     */
    private static int currentIndex = 4;

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int currentIndex) {
        EnvConfig.currentIndex = currentIndex;
    }

    public static String getBossUrl() {
        return bossUrl;
    }

    public static void setBossUrl(String bossUrl) {
        EnvConfig.bossUrl = bossUrl;
    }

    public static void setMstoreUrl(String mstoreUrl) {
        EnvConfig.mstoreUrl = mstoreUrl;
    }

    public static String getMstoreUrl() {
        return mstoreUrl;
    }
}
