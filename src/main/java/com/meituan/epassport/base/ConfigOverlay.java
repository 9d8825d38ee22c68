package com.meituan.epassport.base;

import android.text.TextUtils;

/**
 * Overlay on an AppEnvironment: each getter returns the value set here when present, otherwise it
 * asks the wrapped environment. The setter names come from AccountFormView; each parameter name
 * says which override that setter fills.
 */
public class ConfigOverlay implements AccountFormView, AppEnvironment, AppEnvironmentEditor {

    private final AppEnvironment environment;

    private String accessToken;
    private String userId;
    private String mobile;
    private String email;
    private String region;
    /**
     * -1 means "not set" for sceneCode and platform. Setting -1 through setStatus or setMaxLength
     * clears the override and hands the value back to the environment.
     */
    private int sceneCode = -1;
    private String hostUrl;
    private String h5Url;
    private int platform = -1;
    private String deviceId;
    private boolean debugMode = false;
    private String channel;
    private String language;
    private String locale;
    private String timeZone;
    /**
     * The second group, filled through AppEnvironmentEditor. As above, null, -1 and false mean "not
     * set" and hand the value back to the environment.
     */
    private String appKey;
    private String appSecret;
    private String appVersion;
    private String subBrandWaiMaiAppKey;
    private String subBrandWaiMaiAppSecret;
    private int bgSource = -1;
    private String uuid;
    private String fingerPrint;
    private int partType = -1;
    private String partKey;
    private boolean logDebug = false;
    private String bizServicePhone;
    private String languageEnv;
    private String interCodeEnv;
    private String bizLine;

    public ConfigOverlay(AppEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public String getAccessToken() {
        // Only null falls through, so an empty string set here is returned as is. hostUrl, h5Url
        // and timeZone differ: an empty value there also falls through.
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
        // TextUtils.isEmpty treats null and "" alike, so an empty override counts as unset.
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
        // Without an override, this returns "zh-Hans" when the environment gives null or "". It is
        // empty only when "" was set here.
        return TextUtils.isEmpty(environment.getLanguage()) ? "zh-Hans" : environment.getLanguage();
    }

    @Override
    public String getLocale() {
        if (locale != null) {
            return locale;
        }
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
     * No override exists for the source id; this always delegates.
     */
    @Override
    public String getSourceId() {
        return environment.getSourceId();
    }

    @Override
    public void setHint(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setPhone(String userId) {
        this.userId = userId;
    }

    @Override
    public void setPassword(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void setCaptcha(String email) {
        this.email = email;
    }

    @Override
    public void setEmail(String region) {
        this.region = region;
    }

    @Override
    public void setStatus(int sceneCode) {
        this.sceneCode = sceneCode;
    }

    @Override
    public void setName(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    @Override
    public void setCode(String h5Url) {
        this.h5Url = h5Url;
    }

    @Override
    public void setMaxLength(int platform) {
        this.platform = platform;
    }

    @Override
    public void setToken(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setVisible(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void setAccount(String channel) {
        this.channel = channel;
    }

    @Override
    public void setRegion(String language) {
        this.language = language;
    }

    @Override
    public void setPrefix(String locale) {
        this.locale = locale;
    }

    @Override
    public void setDefault(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String getAppKey() {
        if (appKey != null) {
            return appKey;
        }
        return environment.getAppKey();
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppSecret() {
        if (appSecret != null) {
            return appSecret;
        }
        return environment.getAppSecret();
    }

    @Override
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @Override
    public String getAppVersion() {
        if (appVersion != null) {
            return appVersion;
        }
        return environment.getAppVersion();
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getSubBrandWaiMaiAppKey() {
        if (subBrandWaiMaiAppKey != null) {
            return subBrandWaiMaiAppKey;
        }
        return environment.getSubBrandWaiMaiAppKey();
    }

    @Override
    public void setSubBrandWaiMaiAppKey(String subBrandWaiMaiAppKey) {
        this.subBrandWaiMaiAppKey = subBrandWaiMaiAppKey;
    }

    @Override
    public String getSubBrandWaiMaiAppSecret() {
        if (subBrandWaiMaiAppSecret != null) {
            return subBrandWaiMaiAppSecret;
        }
        return environment.getSubBrandWaiMaiAppSecret();
    }

    @Override
    public void setSubBrandWaiMaiAppSecret(String subBrandWaiMaiAppSecret) {
        this.subBrandWaiMaiAppSecret = subBrandWaiMaiAppSecret;
    }

    @Override
    public int getBgSource() {
        if (bgSource != -1) {
            return bgSource;
        }
        return environment.getBgSource();
    }

    @Override
    public void setBgSource(int bgSource) {
        this.bgSource = bgSource;
    }

    @Override
    public String getUuid() {
        if (uuid != null) {
            return uuid;
        }
        return environment.getUuid();
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getFingerPrint() {
        if (fingerPrint != null) {
            return fingerPrint;
        }
        return environment.getFingerPrint();
    }

    @Override
    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    @Override
    public int getPartType() {
        if (partType != -1) {
            return partType;
        }
        return environment.getPartType();
    }

    @Override
    public void setPartType(int partType) {
        this.partType = partType;
    }

    @Override
    public String getPartKey() {
        if (partKey != null) {
            return partKey;
        }
        return environment.getPartKey();
    }

    @Override
    public void setPartKey(String partKey) {
        this.partKey = partKey;
    }

    @Override
    public boolean getLogDebug() {
        if (logDebug) {
            return logDebug;
        }
        return environment.getLogDebug();
    }

    @Override
    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }

    @Override
    public String getBizServicePhone() {
        if (bizServicePhone != null) {
            return bizServicePhone;
        }
        return environment.getBizServicePhone();
    }

    @Override
    public void setBizServicePhone(String bizServicePhone) {
        this.bizServicePhone = bizServicePhone;
    }

    @Override
    public String getLanguageEnv() {
        if (languageEnv != null) {
            return languageEnv;
        }
        return environment.getLanguageEnv();
    }

    @Override
    public void setLanguageEnv(String languageEnv) {
        this.languageEnv = languageEnv;
    }

    @Override
    public String getInterCodeEnv() {
        if (interCodeEnv != null) {
            return interCodeEnv;
        }
        return environment.getInterCodeEnv();
    }

    @Override
    public void setInterCodeEnv(String interCodeEnv) {
        this.interCodeEnv = interCodeEnv;
    }

    @Override
    public String getBizLine() {
        if (bizLine != null) {
            return bizLine;
        }
        return environment.getBizLine();
    }

    @Override
    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }
}
