/*
 * Sends proxied requests to the URL set through setProxyUrl, passing the original URL as an
 * encoded proxy parameter; enableProxy is true only when that URL is non-empty.
 */
package com.sankuai.meituan.android.knb.proxy;

import android.support.annotation.ak;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import java.net.URLEncoder;

/**
 * KNB 所有请求都去代理层， 方便简单处理请求和返回
 */
public class WebProxyManager extends AbsProxyManager {

    private static final String DEFAULT_URL_FORMATTER = "%s?proxy=%s";

    private String mProxyUrl;

    private WebProxyManager() {
    }

    private static class SingletonHolder {
        private final static WebProxyManager INSTANCE = new WebProxyManager();
    }

    public static WebProxyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setProxyUrl(String url) {
        mProxyUrl = url;
    }

    public boolean enableProxy() {
        return !TextUtils.isEmpty(mProxyUrl);
    }

    @Override
    @ak(b = 21)
    protected String getUrl(WebResourceRequest req) {
        // With mProxyUrl P and request a/b?c=d, the result is P?proxy=a%2Fb%3Fc%3Dd.
        String url = String.format(DEFAULT_URL_FORMATTER, mProxyUrl, URLEncoder.encode(req.getUrl().toString()));
        return url;
    }
}
