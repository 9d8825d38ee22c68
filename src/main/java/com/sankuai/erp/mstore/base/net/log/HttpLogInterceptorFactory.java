package com.sankuai.erp.mstore.base.net.log;

/**
 * Settings of the HTTP log interceptor: how much of each request and response is logged.
 */
public class HttpLogInterceptorFactory {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private Level level = Level.NONE;

    public HttpLogInterceptorFactory setLevel(Level level) {
        this.level = level;
        return this;
    }
}
