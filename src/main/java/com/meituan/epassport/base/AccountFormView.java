/*
 * Setters for the session's identity, account, contact, locale and endpoint values;
 * SessionManager.getFormView returns the session object through this interface, the same object
 * getSession returns.
 */
package com.meituan.epassport.base;

public interface AccountFormView {
    void setSceneCode(int sceneCode);

    void setAccessToken(String accessToken);

    void setDebugMode(boolean debugMode);

    void setPlatform(int platform);

    void setUserId(String userId);

    void setMobile(String mobile);

    void setEmail(String email);

    void setRegion(String region);

    void setHostUrl(String hostUrl);

    void setH5Url(String h5Url);

    void setDeviceId(String deviceId);

    void setChannel(String channel);

    void setLanguage(String language);

    void setLocale(String locale);

    void setTimeZone(String timeZone);
}
