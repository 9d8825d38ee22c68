package com.sankuai.android.share.request;

/**
 * Answer of the short-link service; shortUrl stays null when the service gives none.
 */
public class ShareShortUrlBean {
    public String shortUrl;
}
