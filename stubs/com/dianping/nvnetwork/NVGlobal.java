/*
 * Stand-in for the NV network SDK's global switches (the maker's long-link tunnel, not served by any
 * registry): whether network monitoring is on. No tunnel runs here, so monitoring is off.
 */
package com.dianping.nvnetwork;

public class NVGlobal {

    public static boolean isMonitorEnabled() {
        return false;
    }
}
