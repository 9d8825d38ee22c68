package com.meituan.android.common.locate.util;

/**
 * Settings the app gives the locate SDK: its channel and the device uuid and user id it locates
 * for.
 */
public class LocationUtils {
    private static volatile Channel channel;
    private static volatile String uuid;
    private static volatile String userid;

    public enum Channel {
        MEITUAN
    }

    public static void setChannel(Channel channel) {
        LocationUtils.channel = channel;
    }

    public static void setUuid(String uuid) {
        LocationUtils.uuid = uuid;
    }

    public static void setUserid(String userid) {
        LocationUtils.userid = userid;
    }
}
