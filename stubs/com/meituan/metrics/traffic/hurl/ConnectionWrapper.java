/*
 * Stand-in for the metrics SDK's URLConnection wrapper (com.meituan.metrics.traffic.hurl, not served
 * by any registry), which counts an HttpURLConnection's traffic. No traffic is counted here: the
 * connection is handed back as it is.
 */
package com.meituan.metrics.traffic.hurl;

import java.net.URLConnection;

public class ConnectionWrapper {

    public static URLConnection wrap(URLConnection connection) {
        return connection;
    }
}
