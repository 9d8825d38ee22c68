package com.meituan.android.upgrade;

/**
 * Where UpgradeManager asks for the latest version: the host of the app's server. getHost is read
 * on every check, so a subclass may follow a host that changes at run time.
 */
public class UpgradeConfig {
    private final String host;

    public UpgradeConfig(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
