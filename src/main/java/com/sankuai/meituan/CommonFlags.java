package com.sankuai.meituan;

/**
 * Build and debug switches of the network layer, set once at start (all off in a release build).
 */
public class CommonFlags {

    /**
     * Debug build: URL rewrite and forward rules from the debug panel apply.
     */
    public static boolean DEBUG = false;

    /**
     * Large-image warnings are shown.
     */
    public static boolean imageDebug = false;

    /**
     * HTTP requests and responses are logged with their bodies.
     */
    public static boolean httpLogEnabled = false;

    /**
     * Plain-http requests to the API host are upgraded to https.
     */
    public static boolean httpsUpgradeEnabled = true;

    /**
     * The API host's certificate is pinned.
     */
    public static boolean certificatePinningEnabled = false;
}
