/*
 * Stand-in for the MTNB bridge interfaces (the maker's H5 bridge SDK, not served by any registry):
 * what a handler is set up with; callers only pass it on.
 */
package com.meituan.android.interfaces;

public interface BridgeContext {
}
