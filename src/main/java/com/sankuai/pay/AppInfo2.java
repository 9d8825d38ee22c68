package com.sankuai.pay;

/**
 * The app's facts sent with every pay call (PayBaseRequest's common parameters); set once through
 * PayConfig.setConfig.
 */
public class AppInfo2 {
    private final String channel;
    private final String os;
    private final int version;
    private final String deviceId;
    private final String app;
    private final String versionName;

    public AppInfo2(String channel, String os, int version, String deviceId, String app, String versionName) {
        this.channel = channel;
        this.os = os;
        this.version = version;
        this.deviceId = deviceId;
        this.app = app;
        this.versionName = versionName;
    }

    public String getChannel() {
        return channel;
    }

    public String getOs() {
        return os;
    }

    public int getVersion() {
        return version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApp() {
        return app;
    }

    public String getVersionName() {
        return versionName;
    }
}
