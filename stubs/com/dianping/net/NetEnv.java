/*
 * Stand-in for the maker's network environment holder (com.dianping.net, not served by any registry):
 * the user agent of the app's own requests, the system's HTTP agent here.
 */
package com.dianping.net;

public class NetEnv {

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
