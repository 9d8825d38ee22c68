/*
 * Enum singleton holding one session object, null until init; getSession and getFormView return
 * that same object.
 */
package com.meituan.epassport.base;

public enum SessionManager {
    INSTANCE;
    private ConfigOverlay session;

    public void init(AppEnvironment appConfig) {
        session = new ConfigOverlay(appConfig);
    }

    public AppEnvironment getSession() {
        return session;
    }

    public AccountFormView getFormView() {
        return session;
    }
}
