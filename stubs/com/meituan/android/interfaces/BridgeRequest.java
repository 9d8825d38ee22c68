/*
 * Stand-in for the MTNB bridge interfaces (the maker's H5 bridge SDK, not served by any registry):
 * one call from a page: the handler's name and its JSON parameters.
 */
package com.meituan.android.interfaces;

public class BridgeRequest {
    private final String handlerName;
    private final String params;

    public BridgeRequest(String handlerName, String params) {
        this.handlerName = handlerName;
        this.params = params;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getParams() {
        return params;
    }
}
