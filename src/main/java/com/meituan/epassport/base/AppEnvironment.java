package com.meituan.epassport.base;

/**
 * What the host app tells the account SDK about itself and its user: the server addresses, the
 * device and locale, and the app's keys. The second group has defaults, so an app gives only what
 * it has.
 */
public interface AppEnvironment {

    String getAccessToken();

    String getUserId();

    String getMobile();

    String getEmail();

    String getRegion();

    int getSceneCode();

    String getHostUrl();

    String getH5Url();

    int getPlatform();

    String getDeviceId();

    boolean isDebugMode();

    String getChannel();

    String getLanguage();

    String getLocale();

    String getTimeZone();

    String getSourceId();

    default String getAppKey() {
        return null;
    }

    default String getAppVersion() {
        return null;
    }

    default String getUuid() {
        return getDeviceId();
    }

    default int getPartType() {
        return 0;
    }

    default String getBizServicePhone() {
        return null;
    }

    default String getServicePhone() {
        return getBizServicePhone();
    }

    default int getPasswordComplexity() {
        return 0;
    }

    default String getSsoClientId() {
        return null;
    }
}
