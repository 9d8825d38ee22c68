/*
 * Mutable singleton holding the host, scheme and an optional custom URL, defaulting to HTTPS and
 * the default auth host. isPlainHttp is true when the host is null or empty or the scheme is
 * exactly http, so setHost("") makes it true even with https.
 */
package com.meituan.epassport.base.network;

import android.text.TextUtils;

/**
 * 网络配置
 */
public enum NetworkConfig {
    INSTANCE;

    private String host = "auth.service.example";

    private String scheme = NetworkConstants.HTTPS_SCHEME;

    private String customUrl;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isPlainHttp() {
        return TextUtils.isEmpty(host) || TextUtils.equals(scheme, NetworkConstants.HTTP_SCHEME);
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
