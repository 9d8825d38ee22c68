package com.sankuai.ng.common.network;

/**
 * 注册service工厂使用的key
 */
public final class ServiceKeys {

    private ServiceKeys() {
    }

    /**
     * rms api
     */
    public static final String RMS_API_KEY = "rmsAPI";

    /**
     * This key only works after a factory has been registered under exactly this string.
     */
    public static final String LS_API_KEY = "lsApi";
}
