package com.meituan.epassport.base;

/**
 * Setters for the second group of AppEnvironment values (the app's keys, ids and environment), which
 * a restored session writes back. Implemented by ConfigOverlay, which SessionManager returns as the
 * editor.
 */
public interface AppEnvironmentEditor {

    void setAppKey(String appKey);

    void setAppSecret(String appSecret);

    void setAppVersion(String appVersion);

    void setSubBrandWaiMaiAppKey(String appKey);

    void setSubBrandWaiMaiAppSecret(String appSecret);

    void setBgSource(int bgSource);

    void setUuid(String uuid);

    void setFingerPrint(String fingerPrint);

    void setPartType(int partType);

    void setPartKey(String partKey);

    void setLogDebug(boolean logDebug);

    void setBizServicePhone(String bizServicePhone);

    void setLanguageEnv(String languageEnv);

    void setInterCodeEnv(String interCodeEnv);

    void setBizLine(String bizLine);
}
