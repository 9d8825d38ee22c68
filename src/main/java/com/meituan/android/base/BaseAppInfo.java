package com.meituan.android.base;

/**
 * App and device facts that requests and analytics carry, set once at start.
 */
public class BaseAppInfo {
    /** The device's uuid. */
    public static String userInfo;
    public static String defaultUserAgent;
    public static String brand;
    public static String groupKey;
    public static String imei;
    public static String deviceId;
    public static String channel;
    public static String channelCode;
    public static String deviceCode;
    public static String appVersionName;
    public static int appVersionCode;
    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;
}
