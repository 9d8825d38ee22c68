/*
 * Stand-in for the MTNB bridge interfaces (the maker's H5 bridge SDK, not served by any registry):
 * a handler of one bridge call from a web page.
 */
package com.meituan.android.interfaces;

public interface BridgeHandler {
    void destroy();

    void init(BridgeContext context);

    String getVersion();

    /** Handles a call; the answer is JSON text. */
    String handle(BridgeRequest request);

    void addListener(ResultListener listener);

    interface ResultListener {
        void onResult(BridgeResult result, BridgeRequest request);
    }
}
