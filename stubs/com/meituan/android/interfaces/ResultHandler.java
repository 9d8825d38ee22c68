/*
 * Stand-in for the MTNB bridge interfaces (the maker's H5 bridge SDK, not served by any registry):
 * where the answers of calls are handed.
 */
package com.meituan.android.interfaces;

public interface ResultHandler {
    void handleResult(BridgeResult result);
}
