/*
 * Layers per-field overrides on top of a wrapped AppEnvironment, so callers can change single
 * settings such as the token, host or locale without touching the environment. Setters only store
 * values; every read goes through the matching getter, which decides per field whether the stored
 * value counts as set. Fields use different unset tests: null for most strings, null-or-empty for
 * the host URL, H5 URL and time zone, -1 for the two ints, and false for debug mode.
 */
package com.meituan.epassport.base;

import android.text.TextUtils;

/**
 * Overlay on an AppEnvironment: each getter returns the value set here when present, otherwise it
 * asks the wrapped environment. Each AccountFormView setter fills the override of the getter with
 * the same name.
 */
public class ConfigOverlay implements AccountFormView, AppEnvironment {

    /**
     * Fallback source for every getter. getSourceId reads only from it.
     */
    private final AppEnvironment environment;

    /**
     * Each String override here is unset while null, so passing null to its setter restores the
     * environment value. An empty string still counts as set unless its getter also checks for
     * emptiness.
     */
    private String accessToken;
    private String userId;
    private String mobile;
    private String email;
    private String region;
    /**
     * -1 means "not set" for sceneCode and platform. Setting -1 through setSceneCode or setPlatform
     * clears the override and hands the value back to the environment.
     */
    private int sceneCode = -1;
    /**
     * getHostUrl, getH5Url and getTimeZone treat an empty string as unset too, so setting "" on
     * any of these falls through to the environment.
     */
    private String hostUrl;
    private String h5Url;
    private int platform = -1;
    private String deviceId;
    /**
     * Only true overrides. The getter delegates whenever this is false, so setDebugMode(false)
     * cannot turn debug off when the environment reports true.
     */
    private boolean debugMode = false;
    private String channel;
    private String language;
    private String locale;
    private String timeZone;

    public ConfigOverlay(AppEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public String getAccessToken() {
        if (accessToken != null) {
            return accessToken;
        }
        return environment.getAccessToken();
    }

    @Override
    public String getUserId() {
        if (userId != null) {
            return userId;
        }
        return environment.getUserId();
    }

    @Override
    public String getMobile() {
        if (mobile != null) {
            return mobile;
        }
        return environment.getMobile();
    }

    @Override
    public String getEmail() {
        if (email != null) {
            return email;
        }
        return environment.getEmail();
    }

    @Override
    public String getRegion() {
        if (region != null) {
            return region;
        }
        return environment.getRegion();
    }

    @Override
    public int getSceneCode() {
        if (sceneCode != -1) {
            return sceneCode;
        }
        return environment.getSceneCode();
    }

    @Override
    public String getHostUrl() {
        if (!TextUtils.isEmpty(hostUrl)) {
            return hostUrl;
        }
        return environment.getHostUrl();
    }

    @Override
    public String getH5Url() {
        if (!TextUtils.isEmpty(h5Url)) {
            return h5Url;
        }
        return environment.getH5Url();
    }

    @Override
    public int getPlatform() {
        if (platform != -1) {
            return platform;
        }
        return environment.getPlatform();
    }

    @Override
    public String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        return environment.getDeviceId();
    }

    @Override
    public boolean isDebugMode() {
        if (debugMode) {
            return debugMode;
        }
        return environment.isDebugMode();
    }

    @Override
    public String getChannel() {
        if (channel != null) {
            return channel;
        }
        return environment.getChannel();
    }

    @Override
    public String getLanguage() {
        if (language != null) {
            return language;
        }
        // With no override, an empty or null environment language becomes "zh-Hans". For example,
        // an environment returning "" gives "zh-Hans", and one returning "en" gives "en". The
        // environment getter is called twice when its value is non-empty.
        return TextUtils.isEmpty(environment.getLanguage()) ? "zh-Hans" : environment.getLanguage();
    }

    @Override
    public String getLocale() {
        if (locale != null) {
            return locale;
        }
        // Same fallback as getLanguage: an empty or null environment locale yields "zh-Hans".
        return TextUtils.isEmpty(environment.getLocale()) ? "zh-Hans" : environment.getLocale();
    }

    @Override
    public String getTimeZone() {
        if (!TextUtils.isEmpty(timeZone)) {
            return timeZone;
        }
        return environment.getTimeZone();
    }

    /**
     * There is no override field for the source id, so it is always delegated.
     */
    @Override
    public String getSourceId() {
        return environment.getSourceId();
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public void setSceneCode(int sceneCode) {
        this.sceneCode = sceneCode;
    }

    @Override
    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    @Override
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    @Override
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Storing false here leaves isDebugMode delegating to the environment rather than reporting
     * false.
     */
    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
