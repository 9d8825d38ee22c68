package com.meituan.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.singleton.AppContextHolder;

/**
 * App and device facts that requests and analytics carry, set once at start.
 */
public class BaseAppInfo {
    /** The device's uuid. */
    public static String userInfo;
    public static String defaultUserAgent;
    public static String brand;
    public static String groupKey;
    public static String userKey;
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
    public static String manufacturer;
    public static String macAddress;
    public static String simSerial;
    public static String imsi;
    public static String operatorName;

    public static void setUserInfo(String uuid) {
        userInfo = uuid;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), empty when offline or unknown.
     */
    public static String getNetworkType() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
